/*
 * Builds a borderless, always-on-top startup window centred on the screen. It shows a background
 * image, a fixed "starting" line, a status line and a separator that serves as a progress bar. The
 * window becomes visible as soon as it is constructed. Callers then pass startup steps 0 to 6 to
 * setStatus and call hideSplash at the end. German text is used when the user.country property is
 * "DE", English otherwise.
 */
package org.dalverio.gnuvocabtrain.Run;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.Media.Media;

/**
 * This is the splash screen.
 * It is shown at program start.
 */
public class Splash extends JWindow {

	private static final long serialVersionUID = 7922714249719438361L;
	private Color blue = new Color(109, 132, 180);
	/**
	 * Read once at construction; with the empty default, every text is English.
	 */
	private String lang = System.getProperty("user.country", "");
	private Font font = new Font("Arial", Font.PLAIN, 13);
	private JLabel status = new JLabel();
	private JSeparator statusbar = new JSeparator();

	/**
	 * Constructor.
	 */
	public Splash() {
		// without its image, the splash screen shows its texts on a panel without background
		BackgroundImagePanel content = new BackgroundImagePanel(null);
		// If the image cannot be read, the error goes to ErrorHandler and the earlier panel with
		// no image is kept.
		try {
			content = new BackgroundImagePanel(ImageIO.read(Media.class.getResource("splashscreen.png").toURI()
					.toURL()));
		} catch (MalformedURLException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (IOException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
			ErrorHandler.getInstance().addError(e);
		}
		// Without a layout manager, the setBounds calls below position the labels and separator
		// directly.
		content.setLayout(null);
		setContentPane(content);
		int width = 280;
		int height = 350;
		// Centres the window on the first two entries of the screen size; a 1280-wide screen gives
		// x = (1280 - 280) / 2 = 500.
		int x = (Config.getScreenSize(false)[0] - width) / 2;
		int y = (Config.getScreenSize(false)[1] - height) / 2;
		setBounds(x, y, width, height);
		JLabel logo = new JLabel();
		logo.setBounds(0, 0, width, height);
		try {
			logo.setIcon(new ImageIcon(Media.class.getResource("splashscreen.png").toURI().toURL()));
		} catch (Exception e) {
			ErrorHandler.getInstance().addError(e);
		}
		JLabel starting = new JLabel("", SwingConstants.CENTER);
		starting.setBounds(45, 285, 200, 20);
		if (lang.equals("DE")) {
			starting.setText("gnuVocabTrain wird gestartet");
		} else {
			starting.setText("Starting gnuVocabTrain");
		}
		starting.setForeground(blue);
		starting.setFont(font);
		status = new JLabel("", SwingConstants.CENTER);
		status.setFont(font);
		status.setForeground(blue);
		status.setBounds(45, 305, 200, 20);
		// On a JWindow, add places the component in the content pane, the same panel that holds
		// the starting label.
		add(status);
		statusbar.setForeground(new Color(207, 214, 226));
		// The width starts at 0, so the bar is invisible until setStatus widens it.
		statusbar.setBounds(55, 338, 0, 20);
		add(statusbar);
		content.add(starting);
		setAlwaysOnTop(true);
		setVisible(true);
	}

	/**
	 * Hides the splash screen.
	 */
	public void hideSplash() {
		this.setVisible(false);
	}

	/**
	 * Sets a numeric status message and displays it.
	 * 
	 * @param state
	 *            startup step from 0 to 6
	 */
	public void setStatus(int state) {
		// Each step k sets the bar width to 30 * k, from 0 up to 180 at step 6, so it ends at x =
		// 235 inside the 280-pixel window. Values outside 0 to 6 change nothing.
		switch (state) {
		case 0:
			if (lang.equals("DE")) {
				status.setText("Initialisierung");
			} else {
				status.setText("Initialization");
			}
			// Step 0 also resets the bar to zero width if the steps are repeated.
			statusbar.setBounds(55, 338, 0, 20);
			break;
		case 1:
			if (lang.equals("DE")) {
				status.setText("Suche alte Profile");
			} else {
				status.setText("Looking for old profiles");
			}
			statusbar.setBounds(55, 338, 30, 20);
			break;
		case 2:
			if (lang.equals("DE")) {
				status.setText("GUI wird konfiguriert");
			} else {
				status.setText("Preparing GUI");
			}
			statusbar.setBounds(55, 338, 60, 20);
			break;
		case 3:
			if (lang.equals("DE")) {
				status.setText("Hauptfenster wird konfiguriert");
			} else {
				status.setText("Preparing Main Window");
			}
			statusbar.setBounds(55, 338, 90, 20);
			break;
		case 4:
			if (lang.equals("DE")) {
				status.setText("Lese Arbeitsverzeichnisse");
			} else {
				status.setText("Reading workspaces");
			}
			statusbar.setBounds(55, 338, 120, 20);
			break;
		case 5:
			if (lang.equals("DE")) {
				status.setText("Lese Vokabellisten");
			} else {
				status.setText("Reading vocabulary lists");
			}
			statusbar.setBounds(55, 338, 150, 20);
			break;
		case 6:
			if (lang.equals("DE")) {
				status.setText("Fertig! :)");
			} else {
				status.setText("Done! :)");
			}
			statusbar.setBounds(55, 338, 180, 20);
			break;
		}
	}

	/**
	 * Used for the backgroundimage of the splash.
	 */
	class BackgroundImagePanel extends JPanel {

		private static final long serialVersionUID = -4424162292813277401L;

		private Image image;

		/**
		 * Constructor.
		 * 
		 * @param image
		 *            background image
		 */
		BackgroundImagePanel(Image image) {
			this.image = image;
			// Asks for a repaint so the image is shown once the panel is displayed.
			repaint();
		}

		/**
		 * Paints the background image.
		 */
		@Override
		public void paintComponent(Graphics g) {
			// Draws the image at its natural size from the top-left corner, without scaling.
			// Because super is not called, no background fill is painted first.
			g.drawImage(image, 0, 0, null);
		}
	}
}
