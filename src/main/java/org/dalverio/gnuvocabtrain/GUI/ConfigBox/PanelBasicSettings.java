package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;

/**
 * Config box tab with the basic settings: application language, workspace, layout for small
 * displays, theme colour and number of backups. ConfigBox writes them when it closes.
 */
public class PanelBasicSettings extends GradientPanel implements ChangeListener {

	private static final long serialVersionUID = -6203772384180473522L;

	private static final String[] SMALLDISPLAY = { "true", "false", "auto" };

	private ColoredJComboBox cb_language, cb_workspace, cb_smalldisplay, cb_backups;

	private JSlider sl_hue, sl_saturation;

	/** the workspace entry in use when the panel was built */
	private String workspace;

	private ConfigBox configbox;

	public PanelBasicSettings(ConfigBox cb) {
		configbox = cb;
		setLayout(null);

		JLabel header = new JLabel(Language.getInstance().getText(Language.CB_BASICSETTINGS_HEADER));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(ConfigBox.PADDING_LEFT, 10, 300, 25);
		add(header);

		cb_language = new ColoredJComboBox(new String[] { "Deutsch", "English" });
		cb_language.setSelectedItem(Config.getInstance().getLanguage());

		cb_workspace = new ColoredJComboBox();
		updateCBWorkspace();
		workspace = (String) cb_workspace.getSelectedItem();

		cb_smalldisplay = new ColoredJComboBox(new String[] { Language.getInstance().getText(Language.YES),
				Language.getInstance().getText(Language.NO),
				Language.getInstance().getText(Language.CB_BASICSETTINGS_SMALL_DISPLAY_AUTO) });
		cb_smalldisplay.setSelectedIndex(Arrays.asList(SMALLDISPLAY).indexOf(Config.getInstance().getNetbook()));

		// hue in degrees, saturation in percent of the theme's own
		sl_hue = new JSlider(0, 359);
		sl_hue.setValue(Config.getInstance().getThemeHue());
		sl_saturation = new JSlider(0, 200);
		sl_saturation.setValue((int) Math.round(Config.getInstance().getThemeSaturation() * 100));

		Integer[] backups = new Integer[Math.max(11, Config.getInstance().getCountOfBackupFiles() + 1)];
		for (int i = 0; i < backups.length; i++)
			backups[i] = i;
		cb_backups = new ColoredJComboBox(backups);
		cb_backups.setSelectedItem(Config.getInstance().getCountOfBackupFiles());

		String[] labels = { Language.CB_BASICSETTINGS_LANGUAGE, Language.CB_BASICSETTINGS_WORKSPACE,
				Language.CB_BASICSETTINGS_SMALL_DISPLAY, Language.CB_BASICSETTINGS_THEME_HUE,
				Language.CB_BASICSETTINGS_THEME_SATURATION, Language.CB_BASICSETTINGS_BACKUPS };
		JComponent[] components = { cb_language, cb_workspace, cb_smalldisplay, sl_hue, sl_saturation, cb_backups };
		// rows 30 px apart from y = 50
		for (int i = 0; i < labels.length; i++) {
			JLabel label = new JLabel(Language.getInstance().getText(labels[i]));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			label.setBounds(ConfigBox.PADDING_LEFT, 50 + 30 * i, ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			components[i].setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 50 + 30 * i,
					ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			add(label);
			add(components[i]);
		}
		// workspace paths are long: this row runs to the end of the help icon column
		cb_workspace.setSize(ConfigBox.COMPONENTWIDTH + ConfigBox.PADDING_LEFT + 2 * ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);

		sl_hue.setOpaque(false);
		sl_saturation.setOpaque(false);
		sl_hue.addChangeListener(this);
		sl_saturation.addChangeListener(this);

		JLabel autosave = new JLabel(Language.getInstance().getText(Language.CB_INFO_SAVE));
		autosave.setHorizontalAlignment(SwingConstants.RIGHT);
		autosave.setForeground(Theme.getFontGray());
		autosave.setFont(Fonts.getFontNormalSmaller());
		autosave.setBounds(ConfigBox.PADDING_LEFT, 445, 500, ConfigBox.COMPONENTHEIGHT);
		add(autosave);
	}

	/**
	 * Fills the workspace chooser: the known workspaces, the application folder if writable and
	 * the home folder. Selects the one in use.
	 */
	public void updateCBWorkspace() {
		String home = Config.getInstance().getPathWorkspaceInHomeFolder();
		String app_entry = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_APP);
		String home_entry = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_HOME);
		cb_workspace.removeAllItems();
		for (String s : Config.getInstance().getWorkspaces())
			if (!s.equals(home))
				cb_workspace.addItem(s);
		if (Config.isAppFolderWritable())
			cb_workspace.addItem(app_entry);
		cb_workspace.addItem(home_entry); // closing the box creates it if it does not exist yet
		String current = Config.getInstance().getSavePath();
		cb_workspace.setSelectedItem(current.equals(Config.here()) ? app_entry : current.equals(home) ? home_entry : current);
	}

	/** preview of the theme colour on the main window and this box */
	public void stateChanged(ChangeEvent e) {
		if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
			Config.getInstance().setColorTemporarily(getHue(), getSaturation());
			Config.getInstance().getMother().reDrawPanelBox();
			configbox.repaint();
		}
	}

	public String getApplicationLanguage() {
		return (String) cb_language.getSelectedItem();
	}

	/** @return "app", the home workspace's path or the chosen workspace's path */
	public String getWorkspace() {
		String s = (String) cb_workspace.getSelectedItem();
		if (s.equals(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_APP)))
			return "app";
		if (s.equals(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_HOME)))
			return Config.getInstance().getPathWorkspaceInHomeFolder();
		return s;
	}

	public boolean isWorkspaceChanged() {
		return !cb_workspace.getSelectedItem().equals(workspace);
	}

	/** @return "true", "false" or "auto" */
	public String getSmallDisplay() {
		return SMALLDISPLAY[cb_smalldisplay.getSelectedIndex()];
	}

	public int getHue() {
		return sl_hue.getValue();
	}

	public double getSaturation() {
		return sl_saturation.getValue() / 100.0;
	}

	public int getBackups() {
		return (Integer) cb_backups.getSelectedItem();
	}
}
