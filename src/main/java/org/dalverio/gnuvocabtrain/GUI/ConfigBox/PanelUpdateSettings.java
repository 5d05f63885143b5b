/*
 * Settings panel for update checks, usage information and error reports, built once in the
 * constructor with every child placed by absolute coordinates. The three combo boxes are preset
 * from the integer modes stored in Config, and getUpdateMode and getSendErrorReports turn their
 * indices back into those modes. When the stored update mode is above 0, a background thread
 * hashes three jar files next to Config.here(), sends the hashes in a GET query and compares them
 * with the comma-separated hashes in the reply. It then adds status rows, and an update button if
 * any jar differs, on the event thread. The button runs update.jar in a new JVM and ends this one.
 */
package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Version.Version;

/**
 * Listens to its own help icons through mouseClicked and to its own combo boxes through
 * actionPerformed; both handlers tell the components apart by comparing the event source with the
 * fields.
 */
public class PanelUpdateSettings extends GradientPanel implements MouseListener, ActionListener {

	private static final long serialVersionUID = -3596346886590835443L;

	/** Headline */
	private JLabel header;
	
	/** update? */
	private JLabel updates;
	
	/** send usage information? */
	private JLabel sendusageinformation;
	
	/** send error-reports (bug-reports)? */
	private JLabel senderrorreports;
	
	/** help icons for the options */
	private JLabel help_updates,
	help_sendusageinformation, help_senderrorreports;
	
	/** status=info about updates */
	private JLabel status_mainapp, status_bl, status_updater;
	
	/** status=info about updates */
	private JLabel status_mainapp_val, status_bl_val, status_updater_val;
	
	/** headline of the update status */
	private JLabel update_status;
		
	/** info about automatic saving */
	private JLabel autosave;
	
	/** update */
	private ColoredJComboBox cb_updates;
	
	/** send usage-information? */
	private ColoredJComboBox cb_sendusageinformation;
	
	/** send error-reports (bug-reports)? */
	private ColoredJComboBox cb_senderrorreports;
	
	/** parent for the help boxes */
	private ConfigBox configbox;
	
	/** update-now button */
	private GradientButton updateButton;

	/**
	 * 
	 * Constructor
	 * @param cb a reference to ConfigBox
	 */
	public PanelUpdateSettings(ConfigBox cb) {
		// Kept only as the parent window passed to HelpBox.showHelpBox from mouseClicked and
		// actionPerformed.
		this.configbox = cb;
		// With no layout manager each child needs its own setBounds call below; a component added
		// without bounds would have zero size and not appear.
		setLayout(null);

		header = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_HEADER));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(ConfigBox.PADDING_LEFT, 10, 300, 25);

		updates = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_UPDATES));
		updates.setBounds(ConfigBox.PADDING_LEFT, 50, ConfigBox.LABELWIDTH,
				ConfigBox.COMPONENTHEIGHT);
		updates.setHorizontalAlignment(SwingConstants.RIGHT);

		// Yes must stay at index 0 and No at index 1, because the constructor presets,
		// actionPerformed and both getters test these indices.
		String[] yesnoTypes = new String[] { Language.getInstance().getText(Language.YES),
				Language.getInstance().getText(Language.NO) };
		cb_updates = new ColoredJComboBox(yesnoTypes);
		// Value column: x is the label width plus two paddings, so the combo box starts one
		// padding to the right of its right-aligned label.
		cb_updates.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 50, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		// Indices 0, 1 and 2 of this list stand for update modes 3, 2 and 1 in the constructor
		// switch and in getUpdateMode.
		String[] sendusageinformationoptions = new String[] {
				Language.getInstance().getText(Language.CB_UPDATESETTINGS_SEND_USAGE_STATS_CHOOSE0),
				Language.getInstance().getText(Language.CB_UPDATESETTINGS_SEND_USAGE_STATS_CHOOSE1),
				Language.getInstance().getText(Language.CB_UPDATESETTINGS_SEND_USAGE_STATS_CHOOSE2) };
		sendusageinformation = new JLabel(Language.getInstance().getText(
				Language.CB_UPDATESETTINGS_SEND_USAGE_STATS));
		sendusageinformation.setHorizontalAlignment(SwingConstants.RIGHT);
		sendusageinformation.setBounds(ConfigBox.PADDING_LEFT, 80, ConfigBox.LABELWIDTH,
				ConfigBox.COMPONENTHEIGHT);
		cb_sendusageinformation = new ColoredJComboBox(sendusageinformationoptions);
		cb_sendusageinformation.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 80,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		senderrorreports = new JLabel(Language.getInstance().getText(
				Language.CB_UPDATESETTINGS_SEND_BUG_REPORTS));
		senderrorreports.setHorizontalAlignment(SwingConstants.RIGHT);
		senderrorreports.setBounds(ConfigBox.PADDING_LEFT, 110, ConfigBox.LABELWIDTH,
				ConfigBox.COMPONENTHEIGHT);
		// Order Yes, No, Ask maps to stored bug-report modes 1, 0 and 2; getSendErrorReports and
		// the preset below use the same order.
		String[] senderroroptions = new String[] { Language.getInstance().getText(Language.YES), Language.getInstance().getText(Language.NO), Language.getInstance().getText(Language.ASK_EVERY_TIME) };
		cb_senderrorreports = new ColoredJComboBox(senderroroptions);
		cb_senderrorreports.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 110,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		// help (info-icons)

		help_updates = new JLabel();
		help_sendusageinformation = new JLabel();
		help_senderrorreports = new JLabel();
		// Clicks on the three icons reach mouseClicked, which opens a help box with the same text
		// that the tooltip shows.
		help_updates.addMouseListener(this);
		help_senderrorreports.addMouseListener(this);
		help_sendusageinformation.addMouseListener(this);
		help_updates.setToolTipText(Config
				.stringToHTMLTooltip(Language.getInstance().getText(
						Language.CB_UPDATESETTINGS_HELP_UPDATE)));
		help_senderrorreports
				.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
						Language.CB_UPDATESETTINGS_HELP_SENDERRORINFORMATION)));
		help_sendusageinformation.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance()
				.getText(Language.CB_UPDATESETTINGS_HELP_SENDUSAGEINFORMATION)));
		// If the icon resource cannot be resolved, the exception is swallowed and the labels stay
		// without an image but keep their tooltips and click handling.
		try {
			help_updates.setIcon(new ImageIcon(Media.class.getResource("info.png").toURI().toURL()));
			help_sendusageinformation.setIcon(new ImageIcon(Media.class.getResource("info.png")
					.toURI().toURL()));
			help_senderrorreports.setIcon(new ImageIcon(Media.class.getResource("info.png").toURI()
					.toURL()));
		} catch (Exception e1) {}
		// Help icons sit in a third column: three paddings plus label width plus combo width, on
		// the same y as their row (50, 80, 110).
		help_updates.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH
				+ ConfigBox.COMPONENTWIDTH, 50, ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_sendusageinformation.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH
				+ ConfigBox.COMPONENTWIDTH, 80, ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);
		help_senderrorreports.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH
				+ ConfigBox.COMPONENTWIDTH, 110, ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);

		
		// compare checksum of version

		if (Config.getInstance().getUpdateMode() > 0) {
			// compare hash-sums		
			status_mainapp = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_MAINAPP));
			// These labels are created under the same condition that starts the checksum thread,
			// so they already exist when that thread's event-thread task adds them.
			status_updater = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_UPDATER));
			status_bl = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_BOOTLOADER));
			// Rows are placed main app at 210, bootloader at 235 and updater at 260, which is not
			// the order in which they are created.
			status_mainapp.setBounds(ConfigBox.PADDING_LEFT, 210, ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_updater.setBounds(ConfigBox.PADDING_LEFT, 260, ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_bl.setBounds(ConfigBox.PADDING_LEFT, 235, ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_bl.setHorizontalAlignment(SwingConstants.RIGHT);
			status_mainapp.setHorizontalAlignment(SwingConstants.RIGHT);
			status_updater.setHorizontalAlignment(SwingConstants.RIGHT);
			
			// in the background, so that a slow network does not block the window
			new Thread(new Runnable() {			
				@Override
				public void run() {
					// Runs off the event thread; compareChecksums only builds components here and
					// hands the adding to SwingUtilities.invokeLater.
					compareChecksums();					
				}
			}).start();
		}

		// Stored value 0 selects No, 1 selects Yes, and any other value selects Ask every time;
		// for example a stored 2 selects index 2.
		if (Config.getInstance().getBugreports() == 0)
			cb_senderrorreports.setSelectedIndex(1);
		else
			if (Config.getInstance().getBugreports() == 1)
				cb_senderrorreports.setSelectedIndex(0);
			else
				cb_senderrorreports.setSelectedIndex(2);
		
		// Mode 0 turns updates off, and modes 1 to 3 turn them on with usage option 2, 1 or 0; for
		// example mode 2 selects Yes and option 1. A value outside 0 to 3 matches no case and
		// changes neither selection.
		switch (Config.getInstance().getUpdateMode()) {
			case 0:
				cb_updates.setSelectedIndex(1);
				cb_sendusageinformation.setSelectedIndex(0);
			break;
			case 1:
				cb_updates.setSelectedIndex(0);
				cb_sendusageinformation.setSelectedIndex(2);
			break;
			case 2:
				cb_updates.setSelectedIndex(0);
				cb_sendusageinformation.setSelectedIndex(1);					
			break;
			case 3:
				cb_updates.setSelectedIndex(0);
				cb_sendusageinformation.setSelectedIndex(0);
			break;
		}

		autosave = new JLabel(Language.getInstance().getText(Language.CB_INFO_SAVE));
		autosave.setHorizontalAlignment(SwingConstants.RIGHT);
		autosave.setForeground(Theme.getFontGray());
		autosave.setFont(Fonts.getFontNormalSmaller());
		// Bottom note at y 445, wider (500) than the other rows so the hint text fits.
		autosave.setBounds(ConfigBox.PADDING_LEFT, 445, 500, ConfigBox.COMPONENTHEIGHT);
		add(autosave);

		// add components
		add(help_updates);
		add(help_sendusageinformation);
		add(help_senderrorreports);
		add(cb_senderrorreports);
		add(senderrorreports);
		add(sendusageinformation);
		add(cb_sendusageinformation);
		add(header);
		add(updates);
		add(cb_updates);
		// Listeners are registered only after the presets above, so preloading the stored values
		// does not reach actionPerformed and opens no help boxes.
		cb_senderrorreports.addActionListener(this);
		cb_sendusageinformation.addActionListener(this);
		cb_updates.addActionListener(this);			
		
	}
	
	/**
	 * compares the md5-sum of the jar-files with md5-sums online.
	 */
	private void compareChecksums() {
		// Any exception in the request, the parsing or the hashing ends up in the empty catch at
		// the end, and then no status section or button is added.
		try {
			boolean showStatus = false,
					showUpdateButton = false;
			
			String response = null,
					onlineHashMainJar = null,
					onlineHashUpdateJar = null,
					onlineHashGnuvocabtrainJar = null;
	
			// Each get...Sum call reads and hashes a whole jar; the same three sums are computed
			// again for the comparisons below.
			URL url = new URL("http://updates.example/gvtversion.php?mainhash="+getMainSum()+"&updatehash="+getUpdateSum()+"&gnuvocabtrainhash="+getGnuvocabtrainSum());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoOutput(true);
	        connection.setDoInput(true);
	        connection.setRequestMethod("GET");
	        connection.setUseCaches (false);
	        connection.addRequestProperty("User-Agent", "gnuVocabTrain "+Version.getVersion());
	        // Bounds only the time to connect (3000 ms), not the time spent reading the reply.
	        connection.setConnectTimeout(3000);
	        connection.connect();
	        
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;			
			try {
				// Only the first line of the reply is kept; the following split expects it as
				// main, update and gnuvocabtrain hash, in that order.
				if ((line = reader.readLine()) != null) {
					response = line;
				}
			} finally {
				reader.close();
			}
			
			// For example a reply "aaa,bbb,ccc" gives main "aaa", updater "bbb" and bootloader
			// "ccc".
			if (response.length() > 0) {
				String[] parts = response.split(",");
				onlineHashMainJar = parts[0];
				onlineHashUpdateJar = parts[1];
				onlineHashGnuvocabtrainJar = parts[2];
			}		
			
			status_mainapp_val = new JLabel();
			status_updater_val = new JLabel();
			status_bl_val = new JLabel();
			
			// Each jar gets one of three results: missing shows the status only, a matching hash
			// shows OK, and a differing hash shows outdated and also asks for the update button.
			if (!(new File(Config.here() + "/update.jar").exists())) {
				status_updater_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_FILE_MISSING));
				status_updater_val.setForeground(Theme.getError());
				showStatus = true;
			} else if (onlineHashUpdateJar.equals(getUpdateSum())) {
				status_updater_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OK));
				status_updater_val.setForeground(Theme.getFont());
			} else {
				status_updater_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OUTDATED));
				status_updater_val.setForeground(Theme.getError());
				showStatus = true;
				showUpdateButton = true;
			}
			
			if (!(new File(Config.here() + "/main.jar").exists())) {
				status_mainapp_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_FILE_MISSING));	
				status_mainapp_val.setForeground(Theme.getError());
				showStatus = true;
			} else
			if (onlineHashMainJar.equals(getMainSum())) {
				status_mainapp_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OK));
				status_mainapp_val.setForeground(Theme.getFont());

			} else {
				status_mainapp_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OUTDATED));
				status_mainapp_val.setForeground(Theme.getError());
				showStatus = true;
				showUpdateButton = true;
			}
			
			if (!(new File(Config.here() + "/gnuvocabtrain.jar").exists())) {
				status_bl_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_FILE_MISSING));
				status_bl_val.setForeground(Theme.getError());
				showStatus = true;
			} else
			if (onlineHashGnuvocabtrainJar.equals(getGnuvocabtrainSum())) {
				status_bl_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OK));
				status_bl_val.setForeground(Theme.getFont());
			} else {
				status_bl_val.setText(Language.getInstance().getText(Language.CB_UPDATESETTINGS_STATUS_OUTDATED));
				status_bl_val.setForeground(Theme.getError());
				showStatus = true;
				showUpdateButton = true;
			}	
			
			// Values line up with the combo-box column, on the same y as their row labels.
			status_mainapp_val.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 210, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_updater_val.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 260, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_bl_val.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 235, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			status_mainapp_val.setFont(Fonts.getFontNormal());
			status_updater_val.setFont(Fonts.getFontNormal());
			status_bl_val.setFont(Fonts.getFontNormal());
			
			update_status = new JLabel(Language.getInstance().getText(Language.CB_UPDATESETTINGS_UPDATE_STATUS));
			update_status.setFont(Fonts.getFontHeadline());
			update_status.setBounds(ConfigBox.PADDING_LEFT, 170, 300, 25);
	
			// the status is shown on the event thread, once it is known
			final boolean addStatus = showStatus, addUpdateButton = showUpdateButton;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// When all three jars exist and match, nothing is added and the panel shows no
					// status section.
					if(addStatus) {
						add(update_status);
						add(status_mainapp_val);
						add(status_updater_val);
						add(status_bl_val);
						add(status_mainapp);
						add(status_updater);
						add(status_bl);
					}
				
					if(addUpdateButton) {
						// Placed under the status rows at y 295 in the value column.
						updateButton = new GradientButton(Language.getInstance().getText(Language.CB_UPDATESETTINGS_UPDATE_NOW_BUTTON)); 
						updateButton.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 295, 100, ConfigBox.COMPONENTHEIGHT);
						add(updateButton);
						updateButton.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								startUpdate();						
							}
						});
					}
					// With the null layout the new children already have bounds, so a repaint is
					// enough to show them.
					repaint();
				}
			});
			
		} catch (Exception e) {}		
	}
	
	/**
	 * start update-utility
	 */
	private void startUpdate() {
		// Looks for update.jar in the same folder that the checksums use.
		File f = new File(Config.here() + "/update.jar"); 
		if (f.exists()) {
			try {
				// Starts a separate "java -jar" process with the absolute path and exits this JVM
				// right after the start, without waiting for it.
				ProcessBuilder pb = new ProcessBuilder("java", "-jar", f.getAbsolutePath());
				pb.start();
				System.exit(0);
			} catch (Exception exc) {
				// Reached when the process cannot be started; the application keeps running and
				// only shows the failure text.
				JOptionPane.showMessageDialog(
						this, 
						Language.getInstance().getText(Language.CB_UPDATESETTINGS_UPDATE_FAILED));
			}
		} else {
			JOptionPane.showMessageDialog(
					this, 
					Language.getInstance().getText(Language.CB_UPDATESETTINGS_UPDATE_FAILED));	
		}
	}
	
	/**
	 * 
	 * @return the md5-sum of update.jar
	 */
	public static String getUpdateSum() {
		// The local sums are used both in the query string and in the comparisons with the reply.
		return getChecksum(new File(Config.here() + "/update.jar"));
	}
	
	/**
	 * 
	 * @return the md5-sum of main.jar
	 */
	public static String getMainSum() {
		return getChecksum(new File(Config.here() + "/main.jar"));
	}
	
	/**
	 * 
	 * @return the md5-sum of gnuvocabtrain.jar
	 */
	public static String getGnuvocabtrainSum() {
		return getChecksum(new File(Config.here() + "/gnuvocabtrain.jar"));
	}
	
	/**
	 * 
	 * @param file the file
	 * @return the md5-sum of file
	 */
	public static String getChecksum(File file) {
		try {
			// Reads the file in 8192-byte chunks and feeds each chunk to the MD5 digest; the loop
			// ends when read returns -1 at end of file.
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream stream = new FileInputStream(file);
			byte[] buffer = new byte[8192];			
			int read = 0;
			while ((read = stream.read(buffer)) > 0)
				md.update(buffer, 0, read);

			stream.close();

			byte[] md5 = md.digest( );
			// Signum 1 makes the 16 digest bytes a positive number; toString(16) drops leading
			// zeros, so the loop pads back to 32 hex digits. For example a digest starting with
			// byte 0x0a gives 31 digits starting "a" and is padded to "0a...".
			BigInteger bi = new BigInteger(1, md5);
			String output = bi.toString(16);
			while (output.length() < 32)
				output = "0" + output;
			
			return output;
		} catch (Exception e) {
			System.out.println("Failed to get the md5 checksum of the file " +
												file.getName() + ".");
		}
		// Any failure, such as a missing file, prints a message and returns the text "Error",
		// which callers compare like any other hash.
		return "Error";	
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// The three checks are independent ifs; only the icon that was the event source opens its
		// help box with its title and text.
		if (e.getSource() == help_senderrorreports) {
			HelpBox.showHelpBox(
					Language.getInstance().getText(
							Language.CB_UPDATESETTINGS_HELP_SENDERRORINFORMATION_TITLE),
					Language.getInstance().getText(Language.CB_UPDATESETTINGS_HELP_SENDERRORINFORMATION), configbox);
		}
		if (e.getSource() == help_sendusageinformation) {
			HelpBox.showHelpBox(Language.getInstance().getText(
							Language.CB_UPDATESETTINGS_HELP_SENDUSAGEINFORMATION_TITLE),
					Language.getInstance().getText(Language.CB_UPDATESETTINGS_HELP_SENDUSAGEINFORMATION), configbox);
		}
		if (e.getSource() == help_updates) {
			HelpBox.showHelpBox(
					Language.getInstance().getText(
							Language.CB_UPDATESETTINGS_HELP_UPDATE_TITLE),
					Language.getInstance().getText(Language.CB_UPDATESETTINGS_HELP_UPDATE), configbox);
		}
	}

	/**
	 * Only clicks are handled; the other MouseListener methods are empty.
	 */
	@Override
	public void mousePressed(MouseEvent e) {}
	
	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Choosing No (index 1) for error reports shows a notice about that choice; the setting
		// itself is read later through getSendErrorReports.
		if (e.getSource() == cb_senderrorreports) {
			if (cb_senderrorreports.getSelectedIndex() == 1) {
				HelpBox.showHelpBox(
						Language.getInstance().getText(
								Language.CB_UPDATESETTINGS_HELP_SENDERRORINFORMATION_TITLE),
						Language.getInstance().getText(Language.CB_UPDATESETTINGS_CHOSEN_ERROR_REPORTS_DISABLE), configbox);
			}
		}
		
		if (e.getSource() == cb_sendusageinformation) {
			// Index 2 of the usage options is the choice that maps to update mode 1; selecting it
			// shows a notice.
			if (cb_sendusageinformation.getSelectedIndex() == 2) {
				HelpBox.showHelpBox(Language.getInstance().getText(Language.CB_UPDATESETTINGS_SEND_USAGE_STATS),
						Language.getInstance().getText(Language.CB_UPDATESETTINGS_CHOSEN_STATISTICAL_INFORMATION_DISABLE), configbox);					
			}
		}
		
		if (e.getSource() == cb_updates) {
			// With updates off the usage choice does not matter to getUpdateMode, so its combo box
			// is disabled; choosing Yes enables it again.
			if (cb_updates.getSelectedIndex() == 1) {
				cb_sendusageinformation.setEnabled(false);
				
				HelpBox.showHelpBox(Language.getInstance().getText(Language.CB_UPDATESETTINGS_HELP_UPDATE_TITLE),
								Language.getInstance().getText(Language.CB_UPDATESETTINGS_CHOSEN_UPDATE_DISABLE), configbox);		
			} else {
				cb_sendusageinformation.setEnabled(true);
			}
		}
	}

	/**
	 * 
	 * @return the updatemode
	 */
	public int getUpdateMode() {
		// update-mode
		if (cb_updates.getSelectedIndex() == 1)
			return 0;
		else
			if (cb_sendusageinformation.getSelectedIndex() == 2)
				return 1;
			else
				if (cb_sendusageinformation.getSelectedIndex() == 1)
					return 2;
				else
					if (cb_sendusageinformation.getSelectedIndex() == 0)
						return 3;
		// Updates set to No give 0 whatever the usage choice; otherwise usage index 2, 1 or 0
		// gives 1, 2 or 3, reversing the constructor switch. For example Yes with index 1 gives 2.
		// This final 2 is reached only when the usage box has no valid index, such as -1.
		return 2;	
	}

	/**
	 * 
	 * @return the sendbugreports-mode
	 */
	public int getSendErrorReports() {
		// Reverses the constructor preset: index 0 (Yes) gives 1, index 1 (No) gives 0, and
		// anything else, including Ask, gives 2.
		if (cb_senderrorreports.getSelectedIndex() == 0)
			return 1;
		else 
			if (cb_senderrorreports.getSelectedIndex() == 1)
				return 0;
			else
				return 2;			
	}
}
