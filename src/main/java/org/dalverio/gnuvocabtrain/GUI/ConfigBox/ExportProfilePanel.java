package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;

/**
 * This class is used to export a profile of the profile folder into a file, which
 * ImportProfilePanel can import again.
 */
public class ExportProfilePanel extends IconizedJFrame implements ActionListener, AWTEventListener {

	private static final long serialVersionUID = -2875137416028093146L;
	private static ExportProfilePanel me;
	private GradientPanel content;
	private JFileChooser fc;
	private String nofile;
	private int theme_hue;
	private double theme_sat;
	private JLabel info;
	private JLabel info2; // the chosen file
	private JLabel info3;
	private ColoredJComboBox profiles;
	private GradientButton file; // the file selection
	private GradientButton ok;
	private GradientButton cancel;
	private File chosen;

	private String lang;

	private static final int SIZE_X = 358;
	private static final int SIZE_Y = 190;


	/* create the frame */
	private ExportProfilePanel() {
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK); // register for key events
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();

		content = new GradientPanel();
		content.setPreferredSize(new Dimension(SIZE_X,SIZE_Y));
		setResizable(false);
		content.setLayout(null);

		// show the panel
		setContentPane(content);
		pack();
		setVisible(false);

		setTitle(Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_TITLE));
		info = new JLabel(Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_INFO));
		info3 = new JLabel(Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_INFO3));
		file = new GradientButton(Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_CHOOSE_FILE));
		nofile = Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_NO_FILE);
		cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
		ok = new GradientButton(Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_EXPORT));

		// add and place all elements
		add(info);
		info.setFont(Fonts.getFontBold());
		info.setBounds(15,10,400,25);

		profiles = new ColoredJComboBox();
		profiles.setFont(Fonts.getFontNormal());
		profiles.setBounds(15,35,250,25);
		add(profiles);

		info3.setBounds(15,70,200,25);
		info3.setFont(Fonts.getFontBold());
		add(info3);

		add(file);
		file.setBounds(15,95,150,25);
		file.addActionListener(this);

		info2 = new JLabel(nofile);
		info2.setFont(Fonts.getFontNormal());
		info2.setBounds(180,100,180,25);
		add(info2);

		fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false); // only one file can be chosen
		fc.setFileFilter(new ExtensionFileFilter("*.gvt", new String[] {"gvt", "GVT"}));
		fc.setAcceptAllFileFilterUsed(false);

		ok.setBounds(185,140,160,25);
		add(ok);
		cancel.setBounds(15,140,160,25);
		add(cancel);
		cancel.addActionListener(this);
		ok.addActionListener(this);

		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				// hide window
				cancel.doClick();
				setVisible(false);
			}
		});
	}


	/**
	 * Get the instance of this class, always the same one, with the profiles of the profile
	 * folder. If the language or the theme changed, a new instance will be created.
	 */
	public static ExportProfilePanel getInstance(final PanelProfileManager m) {
		if(me == null || !me.lang.equals(Config.getInstance().getLanguage()) ||
				(me.theme_hue != Config.getInstance().getThemeHue()) ||
				(me.theme_sat != Config.getInstance().getThemeSaturation()))
			me = new ExportProfilePanel();

		// profiles may have been created, renamed or deleted meanwhile
		me.profiles.removeAllItems();
		for(String z : m.getMother().getConfigFilesList())
			me.profiles.addItem(z);
		me.setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));

		return me;
	}

	public void actionPerformed(ActionEvent e) {

		// user wants to choose the target file
		if(e.getSource() == file) {
			if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				chosen = fc.getSelectedFile();
				if(!chosen.getName().toLowerCase().endsWith(".gvt"))
					chosen = new File(chosen.getAbsolutePath() + ".gvt");
				info2.setText(chosen.getName());
			}
		}

		// user pressed cancel button
		if(e.getSource() == cancel) {
			setVisible(false);
			chosen = null;
			info2.setText(nofile);
		}

		if(e.getSource() == ok) {
			if(chosen == null || profiles.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this,
						Language.getInstance().getText(Language.GUI_EXPORT_PROFILE_PANEL_SPECIFY_LOCATION));
			} else {
				Config.copyFile(new File(Config.getInstance().getSavePath() + "/config/" + profiles.getSelectedItem() + ".gvt"), chosen);
				// hide this panel from the user
				setVisible(false);
				chosen = null;
				info2.setText(nofile);
			}
		}
	}

	/* handle keys */
	public void eventDispatched(AWTEvent e) {
		if(e instanceof KeyEvent) {
			if(isVisible() && isActive()) {
				KeyEvent k = (KeyEvent)e;
				if(k.getID() == KeyEvent.KEY_PRESSED) {
					if(!(k.isControlDown())) { // if a control key is pressed, do nothing
						switch(k.getKeyCode()) {
							case KeyEvent.VK_ESCAPE:
								cancel.doClick();
								break;
						}
					}
				}
			}
		}
	}
}
