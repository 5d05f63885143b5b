/*
 * Shows the settings profiles kept as .gvt files in the config folder under the save path, lets
 * the user switch between them, edit their options in combo boxes, and create, rename, delete,
 * import or export them. updateConfigFiles reads the folder into the sorted configfiles array, and
 * updateConfigFilesEntries refills the profile chooser from that array, ending with the
 * user-defined entry, which stands for the .gnuvocabtrainconfig file. Choosing a profile raises an
 * action event whose handler, setSettingsForSelectedProfile, copies that file's key/value settings
 * into the option boxes; the save button writes the boxes back through Config.writeProfile.
 * Creating, renaming and deleting change files directly, then refresh both this panel and the
 * owning ConfigBox's start panel, with setCurrentlyAddingNewProfile set to true while the work
 * runs.
 */
package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;

/**
 * Serves as its own mouse and action listener and tells events apart by comparing the event source
 * with its fields. Icon labels (help, import, export, rename, delete) respond to clicks in
 * mouseClicked. The buttons and combo boxes respond through actionPerformed.
 */
public class PanelProfileManager extends GradientPanel implements MouseListener, ActionListener {

	private static final long serialVersionUID = -1146120864043020025L;

	private JLabel header;
	private JLabel casesensitive;
	private JLabel choosenext;
	private JLabel halfpoints;
	private JLabel ignoreumlauts;
	private JLabel accessibility;
	private JLabel cycle_complete;
	private JLabel profile_new;
	private JLabel profile;

	/**
	 * Import, export, delete and rename are plain JLabels that carry only an icon and a tooltip;
	 * they act as buttons through mouseClicked, not through action events.
	 */
	private JLabel importbutton;
	private JLabel exportbutton;
	private JLabel deletebutton;
	private JLabel renamebutton;

	private JLabel synonymaskingmode;

	/**
	 * Each help label shows the info icon, gives the option's help text as a tooltip on hover and
	 * opens a HelpBox when clicked.
	 */
	private JLabel help_casesensitive;
	private JLabel help_choosenext;
	private JLabel help_halfpoints;
	private JLabel help_ignoreumlauts;
	private JLabel help_accessbility;
	private JLabel help_cycle_complete;
	private JLabel help_synonymaskingmode;
	/**
	 * Grey text means nothing is waiting to be saved. actionPerformed switches it to the normal
	 * font colour when an option changes and back to grey after a save.
	 */
	private JLabel savehint;
	private JLabel trainingmode;
	private JLabel help_trainingmode;

	/**
	 * Owning dialog; its start panel is refreshed after every change to the profile files so both
	 * views list the same profiles.
	 */
	private ConfigBox configbox;

	/**
	 * Holds configfiles in sorted order followed by the localized user-defined entry, so the last
	 * index always means the .gnuvocabtrainconfig file rather than a .gvt profile.
	 */
	private ColoredJComboBox cb_profile;
	private ColoredJComboBox cb_casesensitive;
	private ColoredJComboBox cb_choosenext;
	private ColoredJComboBox cb_halfpoints;
	private ColoredJComboBox cb_ignoreumlauts;
	private ColoredJComboBox cb_accessibility;
	private ColoredJComboBox cb_cycle_complete;
	private ColoredJComboBox cb_synonymaskingmode;
	/**
	 * Index 0 is writing practice and index 1 is oral practice; index 1 is saved as oral=true and
	 * hides the options that only apply to typed answers.
	 */
	private ColoredJComboBox cb_oralmode;

	/**
	 * Profile names with the four-character .gvt suffix removed, sorted; rebuilt by
	 * updateConfigFiles and read by updateConfigFilesEntries.
	 */
	private String[] configfiles;

	/**
	 * True while setSettingsForSelectedProfile fills the option boxes, so the action events raised
	 * by those programmatic selections do not mark the profile as changed.
	 */
	private boolean loadingProfile;

	private GradientButton newbutton;
	private GradientButton saveprofile;

	/**
	 * Builds every component with fixed coordinates, sets the option boxes from the global Config
	 * values and fills the profile chooser. Listeners are attached in an order that stops settings
	 * from loading before all boxes exist.
	 */
	public PanelProfileManager(ConfigBox cb) {

		// set the config box
		this.configbox = cb;

		// init the components
		header = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_HEADER));
		profile = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_CHOOSE));

		// With no layout manager, every component needs its own setBounds call; one added without
		// bounds stays zero-sized and invisible.
		setLayout(null);

		header.setFont(Fonts.getFontHeadline());
		header.setBounds(ConfigBox.PADDING_LEFT, 10, 300, 25);

		profile.setBounds(ConfigBox.PADDING_LEFT,80,ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		profile.setHorizontalAlignment(SwingConstants.RIGHT);

		newbutton = new GradientButton(Language.getInstance().getText(Language.CB_PROFILEMANAGER_NEW));
		newbutton.addActionListener(this);

		importbutton = new JLabel();
		exportbutton = new JLabel();
		renamebutton = new JLabel();

		saveprofile = new GradientButton(Language.getInstance().getText(Language.CB_PROFILEMANAGER_SAVE_PROFILE));

		choosenext = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_CHOOSE_NEXT));
		halfpoints = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_HALF_POINTS_ALMOST_RIGHT));
		ignoreumlauts = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_UMLAUTS));
		accessibility = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_ACCESSIBILITY_TOOLS));
		cycle_complete = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_COMPLETE_CYCLE));
		casesensitive = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_CASE_SENSITIVE));
		profile_new = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_ADD_IMP_EXP));
		deletebutton = new JLabel();

		casesensitive.setHorizontalAlignment(SwingConstants.RIGHT);

		importbutton.setToolTipText(Config.stringToHTMLTooltip(
				Language.getInstance().getText(Language.CB_PROFILEMANAGER_IMPORT)));
		exportbutton.setToolTipText(Config.stringToHTMLTooltip(
				Language.getInstance().getText(Language.CB_PROFILEMANAGER_EXPORT)));
		renamebutton.setToolTipText(Config.stringToHTMLTooltip(
				Language.getInstance().getText(Language.CB_PROFILEMANAGER_RENAME)));
		deletebutton.setToolTipText(Config.stringToHTMLTooltip(
				Language.getInstance().getText(Language.CB_PROFILEMANAGER_DELETE)));

		trainingmode = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_TRAINING_MODE));

		help_casesensitive = new JLabel();
		help_choosenext = new JLabel();
		help_halfpoints = new JLabel();
		help_ignoreumlauts = new JLabel();
		help_accessbility = new JLabel();
		help_cycle_complete = new JLabel();
		help_synonymaskingmode = new JLabel();
		help_trainingmode = new JLabel();

		help_casesensitive.addMouseListener(this);
		help_choosenext.addMouseListener(this);
		help_halfpoints.addMouseListener(this);
		help_ignoreumlauts.addMouseListener(this);
		help_accessbility.addMouseListener(this);
		help_cycle_complete.addMouseListener(this);
		help_synonymaskingmode.addMouseListener(this);
		help_trainingmode.addMouseListener(this);
		deletebutton.addMouseListener(this);
		renamebutton.addMouseListener(this);

		// getResource returns null for a missing image, and the resulting exception goes to the
		// ErrorHandler; icons after the failing one stay unset, but the constructor goes on and
		// the panel is still built.
		try {
			// place the images in the labels
			importbutton.setIcon(new ImageIcon(
					Media.class.getResource("import.png").toURI().toURL()));
			exportbutton.setIcon(new ImageIcon(
					Media.class.getResource("export.png").toURI().toURL()));
			renamebutton.setIcon(new ImageIcon(
					Media.class.getResource("rename.png").toURI().toURL()));
			deletebutton.setIcon(new ImageIcon(
					Media.class.getResource("delete.png").toURI().toURL()));

			help_casesensitive.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_choosenext.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_halfpoints.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_ignoreumlauts.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_accessbility.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_cycle_complete.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_synonymaskingmode.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));
			help_trainingmode.setIcon(new ImageIcon(
					Media.class.getResource("info.png").toURI().toURL()));

			newbutton.setIcon(new ImageIcon(
					Media.class.getResource("add_small.png").toURI().toURL()));
			saveprofile.setIcon(new ImageIcon(
					Media.class.getResource("filesave_small.png").toURI().toURL()));
		} catch (Exception ue) {
			ErrorHandler.getInstance().addError(ue);
		}

		// Column geometry used throughout: labels start at PADDING_LEFT with LABELWIDTH, controls
		// at PADDING_LEFT*2+LABELWIDTH, and icons at PADDING_LEFT*3+LABELWIDTH+COMPONENTWIDTH,
		// with a second icon one HELPBUTTONWIDTH further right. Rows sit at y 50 (new), 80
		// (chooser), 120, 150, 180, 210, 240, 270, 300, 330 and 370 (save).
		newbutton.setBounds(ConfigBox.PADDING_LEFT  * 2 + ConfigBox.LABELWIDTH, 50, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		// Export sits in the second icon column of the y 51 row, one pixel further right than the
		// plain offset, with import in the first column.
		exportbutton.setBounds(1 + ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH + ConfigBox.HELPBUTTONWIDTH,
				51,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		importbutton.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH, 51, ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);

		importbutton.addMouseListener(this);
		exportbutton.addMouseListener(this);

		// Rename and delete share the chooser's row at y 81, rename in the first icon column and
		// delete in the second.
		renamebutton.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH, 81, ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);
		deletebutton.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH + ConfigBox.HELPBUTTONWIDTH, 81,
				ConfigBox.HELPBUTTONWIDTH,
				ConfigBox.COMPONENTHEIGHT);

		profile_new.setBounds(ConfigBox.PADDING_LEFT, 50, ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		profile_new.setHorizontalAlignment(SwingConstants.RIGHT);

		trainingmode.setHorizontalAlignment(SwingConstants.RIGHT);
		choosenext.setHorizontalAlignment(SwingConstants.RIGHT);
		halfpoints.setHorizontalAlignment(SwingConstants.RIGHT);
		ignoreumlauts.setHorizontalAlignment(SwingConstants.RIGHT);
		accessibility.setHorizontalAlignment(SwingConstants.RIGHT);
		cycle_complete.setHorizontalAlignment(SwingConstants.RIGHT);

		// The option rows run 30 pixels apart from training mode at 120 down to cycle complete at
		// 330; synonyms at 180 is placed further down together with its box and help icon.
		ignoreumlauts.setBounds(ConfigBox.PADDING_LEFT,
				240,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		trainingmode.setBounds(ConfigBox.PADDING_LEFT,
				120,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		choosenext.setBounds(ConfigBox.PADDING_LEFT,
				150,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		casesensitive.setBounds(ConfigBox.PADDING_LEFT,
				210,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		accessibility.setBounds(ConfigBox.PADDING_LEFT,
				270,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		halfpoints.setBounds(ConfigBox.PADDING_LEFT,
				300,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		cycle_complete.setBounds(ConfigBox.PADDING_LEFT,
				330,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);

		// update the config file structure in memory
		updateConfigFiles();

		// init the combobox
		cb_profile = new ColoredJComboBox(configfiles);
		// The user-defined entry is appended last here, just as in updateConfigFilesEntries, so
		// both paths keep the rule that the last index is the .gnuvocabtrainconfig profile.
		cb_profile.addItem(
				Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED));

		cb_profile.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 80, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		// set the correct config file in combobox
		setProfileChooserToActiveProfile(null);

		cb_profile.addActionListener(this);

		// cb_oralmode is not set from Config here and starts at writing practice until a profile's
		// settings are loaded into it.
		String[] tmodes = new String[2];
		tmodes[0] = Language.getInstance().getText(Language.CB_PROFILEMANAGER_TRAINING_MODE_WRITING_PRACTICE);
		tmodes[1] = Language.getInstance().getText(Language.CB_PROFILEMANAGER_TRAINING_MODE_ORAL_PRACTICE);

		cb_oralmode = new ColoredJComboBox(tmodes);

		cb_oralmode.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				120,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		cb_oralmode.addActionListener(this);

		String[] randomTypes = new String[2];
		randomTypes[0] = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_CHOOSENEXTVOC_COMBOBOX_INTELLIGENTRANDOM);
		randomTypes[1] = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_CHOOSENEXTVOC_COMBOBOX_COMPLETELYRANDOM);
		// Index 0 is intelligent random, index 1 completely random, which matches the
		// intelligentrandom=true rule in setSettingsForSelectedProfile.
		cb_choosenext = new ColoredJComboBox(randomTypes);
		if (Config.getInstance().getIntelligentRandom())
			cb_choosenext.setSelectedIndex(0);
		else
			cb_choosenext.setSelectedIndex(1);

		cb_choosenext.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				150,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_choosenext.addActionListener(this);

		// Every yes/no box uses index 0 for yes (true) and index 1 for no (false); the save branch
		// turns index 0 into true.
		String[] yesnoTypes = new String[2];
		yesnoTypes[0] = Language.getInstance().getText(Language.YES);
		yesnoTypes[1] = Language.getInstance().getText(Language.NO);

		cb_casesensitive = new ColoredJComboBox(yesnoTypes);
		if (Config.getInstance().getCasesensitive())
			cb_casesensitive.setSelectedIndex(0);
		else
			cb_casesensitive.setSelectedIndex(1);

		cb_casesensitive.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				210,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_casesensitive.addActionListener(this);

		cb_accessibility = new ColoredJComboBox(yesnoTypes);
		if (Config.getInstance().getAccessibilityBox())
			cb_accessibility.setSelectedIndex(0);
		else
			cb_accessibility.setSelectedIndex(1);

		cb_accessibility.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				270,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_accessibility.addActionListener(this);

		synonymaskingmode = new JLabel(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_SYNONYMS));
		synonymaskingmode.setHorizontalAlignment(SwingConstants.RIGHT);

		String[] synmodes = new String[3];
		synmodes[0] = Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_SYNONYMS_CHOOSE0);
		synmodes[1] = Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_SYNONYMS_CHOOSE1);
		synmodes[2] = Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_SYNONYMS_CHOOSE2);

		cb_synonymaskingmode = new ColoredJComboBox(synmodes);
		// The stored mode is used directly as the index, so it has to be 0, 1 or 2 to match the
		// three entries; JComboBox throws IllegalArgumentException for an index outside the list.
		cb_synonymaskingmode.setSelectedIndex(Config.getInstance().getSynonymAskingMode());

		cb_synonymaskingmode.addActionListener(this);

		cb_ignoreumlauts = new ColoredJComboBox(yesnoTypes);
		if (Config.getInstance().getIuf())
			cb_ignoreumlauts.setSelectedIndex(0);
		else
			cb_ignoreumlauts.setSelectedIndex(1);

		cb_ignoreumlauts.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				240,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_ignoreumlauts.addActionListener(this);

		cb_halfpoints = new ColoredJComboBox(yesnoTypes);
		if (Config.getInstance().getHalfpoints())
			cb_halfpoints.setSelectedIndex(0);
		else
			cb_halfpoints.setSelectedIndex(1);

		cb_halfpoints.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				300,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_halfpoints.addActionListener(this);

		cb_cycle_complete = new ColoredJComboBox(yesnoTypes);
		if (Config.getInstance().getCompletedCycle())
			cb_cycle_complete.setSelectedIndex(0);
		else
			cb_cycle_complete.setSelectedIndex(1);

		cb_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				330,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_cycle_complete.addActionListener(this);

		saveprofile.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 370, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
		saveprofile.addActionListener(this);

		help_trainingmode.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				120,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_choosenext.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				150,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_casesensitive.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				210,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_ignoreumlauts.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				240,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_halfpoints.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				300,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_accessbility.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				270,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				330,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		help_synonymaskingmode.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
				180,
				ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
		synonymaskingmode.setBounds(ConfigBox.PADDING_LEFT,
				180,
				ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
		cb_synonymaskingmode.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
				180,
				ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);

		// Hint line across the bottom at y 445, 500 pixels wide and right-aligned, so its text
		// ends near the right edge.
		savehint = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_SAVE_HINT));
		savehint.setHorizontalAlignment(SwingConstants.RIGHT);
		savehint.setForeground(Theme.getFontGray());
		savehint.setFont(Fonts.getFontNormalSmaller());
		savehint.setBounds(ConfigBox.PADDING_LEFT, 445, 500, ConfigBox.COMPONENTHEIGHT);

		// choose the correct profile in combobox
		cb_profile.setSelectedItem(Config.getInstance().getActiveProfile());

		// stringToHTMLTooltip wraps each help text for display as a tooltip; the same texts appear
		// in full in the HelpBox on click.
		help_trainingmode.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_TRAINING_MODE_HELP)));
		help_choosenext.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_CHOOSENEXTVOC_HELP)));
		help_casesensitive.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_CASESENSITIVE_HELP)));
		help_ignoreumlauts.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_IGNOREUMLAUTS_HELP)));
		help_halfpoints.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_HALFPOINTS_HELP)));
		help_accessbility.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_ACCESSIBILITYTOOLS_HELP)));
		help_synonymaskingmode.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_SYNONYMASKINGMODE_HELP)));
		help_cycle_complete.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
				Language.CB_PROFILEMANAGER_INFORMATIONCYCLECOMPLETE_HELP)));

		// add all components to the panel
		this.add(savehint);
		this.add(synonymaskingmode);
		this.add(cb_synonymaskingmode);
		this.add(trainingmode);
		this.add(help_trainingmode);
		this.add(help_choosenext);
		this.add(help_casesensitive);
		this.add(help_ignoreumlauts);
		this.add(help_halfpoints);
		this.add(help_accessbility);
		this.add(help_synonymaskingmode);
		this.add(help_cycle_complete);
		this.add(cb_oralmode);
		this.add(cb_ignoreumlauts);
		this.add(cb_cycle_complete);
		this.add(cb_halfpoints);
		this.add(cb_accessibility);
		this.add(cb_casesensitive);
		this.add(cb_choosenext);
		this.add(choosenext);
		this.add(halfpoints);
		this.add(ignoreumlauts);
		this.add(accessibility);
		this.add(cycle_complete);
		this.add(casesensitive);
		this.add(profile_new);
		this.add(renamebutton);
		this.add(deletebutton);
		this.add(cb_profile);
		this.add(exportbutton);
		this.add(importbutton);
		this.add(newbutton);
		this.add(header);
		this.add(profile);
		this.add(saveprofile);
	}

	/**
	 * Sets the currently chosen config file in the editor to the given
	 * String.
	 * <br><br>
	 * If the given String is null, the active profile is used. If selecting
	 * it fails, the first config file of available profiles will be shown.
	 * 
	 * @param s name of the profile to select, or null for the active profile
	 */
	public void setProfileChooserToActiveProfile(String s) {
		// A null argument means the currently active profile from Config.
		if (s == null)
			s = Config.getInstance().getActiveProfile();

		// Does nothing until the chooser exists and has entries.
		if (cb_profile != null && cb_profile.getItemCount() > 0) {
			// The profile named "default" appears in the chooser under the localized user-defined
			// label, so the name is mapped to that label before selecting.
			if (s.equals("default"))
				s = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED);
			try {
				// Selecting a name that is not in the list leaves the selection as it was without
				// an exception. Exceptions thrown by listeners that the selection triggers,
				// setSettingsForSelectedProfile included, fall back to the first entry.
				cb_profile.setSelectedItem(s);
			} catch(Exception e) {
				cb_profile.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Updates the names of available config files in memory.
	 * 
	 * Removes the extension (.gvt) from all files for
	 * later display in profile chooser. Files are sorted
	 * by name (alphabetical).
	 */
	public void updateConfigFiles() {
		// Profiles live in the config subfolder of the save path; the same path is built by each
		// method here that reads or writes a profile file.
		File configDir = new File(Config.getInstance().getSavePath()+"/config/");

		// A set removes duplicate names before they are copied into the array.
		Set<String> edit = new HashSet<String>();

		if (configDir.exists()) {
			for (File file:configDir.listFiles()) {
				// A name such as "french.gvt" has its last four characters cut off and is listed
				// as "french".
				if (file.getName().contains(".gvt")) {
					String s = file.getName().substring(0, file.getName().length()-4);
					edit.add(s);
				}
			}

			configfiles = new String[edit.size()];

			int i = 0;

			for (String x:edit) {
				configfiles[i] = x;
				i++;
			}
		} else {
			// A missing folder is created (one level only) and the list is empty, so the chooser
			// then holds only the user-defined entry.
			configDir.mkdir();
			configfiles = new String[0];
		}

		// Natural String order is case-sensitive: {"b", "A", "a"} sorts to {"A", "a", "b"}.
		Arrays.sort(configfiles);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Each help icon opens a HelpBox with a title, the full help text and the config dialog as
		// its parent.
		if (e.getSource() == help_trainingmode)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_TRAINING_MODE_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_TRAINING_MODE_HELP),
					configbox);
		if (e.getSource() == help_casesensitive)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_CASESENSITIVE_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_CASESENSITIVE_HELP),
					configbox);
		if (e.getSource() == help_choosenext)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_CHOOSENEXTVOC_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_CHOOSENEXTVOC_HELP),
					configbox);
		if (e.getSource() == help_halfpoints)
			HelpBox.showHelpBox(Language.getInstance().getText(Language.CB_PROFILEMANAGER_HALFPOINTS_HELP),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_HALFPOINTS_HELP),
					configbox);
		if (e.getSource() == help_ignoreumlauts)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_IGNOREUMLAUTS_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_IGNOREUMLAUTS_HELP),
					configbox);
		if (e.getSource() == help_accessbility)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_ACCESSIBILITYTOOLS_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_ACCESSIBILITYTOOLS_HELP),
					configbox);
		if (e.getSource() == help_cycle_complete)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_INFORMATIONCYCLECOMPLETE_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_INFORMATIONCYCLECOMPLETE_HELP),
					configbox);
		if (e.getSource() == help_synonymaskingmode)
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_PROFILEMANAGER_SYNONYMASKINGMODE_HELP_TITLE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_SYNONYMASKINGMODE_HELP),
					configbox);
		// Deleting is wrapped in setCurrentlyAddingNewProfile(true/false) on the ConfigBox
		// instance, just as rename and new are.
		if (e.getSource() == deletebutton) {

			ConfigBox.getInstance().setCurrentlyAddingNewProfile(true);

			// The last entry is the user-defined configuration, which can never be deleted; only a
			// message is shown.
			if (cb_profile.getSelectedIndex() == (cb_profile.getItemCount()-1)) {
				JOptionPane.showMessageDialog(this,
						Language.getInstance().getText(Language.CB_PROFILEMANAGER_CANNOT_DELETE_USERDEFINED));
			} else if (cb_profile.getItemCount() > 1) {
				Object[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE),
						Language.getInstance().getText(Language.NO_UPPER_CASE)};
				int selected = JOptionPane.showOptionDialog(this,
						Language.getInstance().getText(
								Language.CB_PROFILEMANAGER_DELETE_CURRENT_PROFILE),
								Language.getInstance().getText(
										Language.CB_PROFILEMANAGER_DELETE_CURRENT_PROFILE_TITLE),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.INFORMATION_MESSAGE,
										null,
										options,
										options[0]);
				// Index 0 is the first option (yes); closing the dialog returns -1 and no is 1,
				// and both leave the file in place.
				if (selected == 0) {
					// The file is removed first, and only then are the start panel and this
					// chooser rebuilt, so both read the folder without the deleted profile.
					new File(Config.getInstance().getSavePath()+"/config/"+cb_profile.getSelectedItem()+".gvt").delete();
					configbox.getConfigPanel().updateAvailableProfiles();
					configbox.getConfigPanel().updateProfileEntries();
					updateConfigFiles();
					updateConfigFilesEntries();
					// Selecting the first entry raises an action event that loads that profile's
					// settings into the boxes.
					cb_profile.setSelectedIndex(0);
				}
			}
			ConfigBox.getInstance().setCurrentlyAddingNewProfile(false);
		}
		if (e.getSource() == importbutton) {
			// The import and export panels are obtained through getInstance with this panel as
			// argument and only made visible here; what they do with the profile lists happens in
			// those classes.
			ImportProfilePanel.getInstance(this).setVisible(true);
		}
		if (e.getSource() == exportbutton) {
			ExportProfilePanel.getInstance(this).setVisible(true);
		}
		if (e.getSource() == renamebutton) {
			// The user-defined configuration has no .gvt file of its own and cannot be renamed.
			if (cb_profile.getSelectedItem().toString().equals(
					Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED))) {
				JOptionPane.showMessageDialog(this,
						Language.getInstance().getText(Language.CB_PROFILEMANAGER_CANNOT_RENAMED));
			} else {
				ConfigBox.getInstance().setCurrentlyAddingNewProfile(true);
				// The dialog is pre-filled with the current name; cancelling returns null.
				String input = JOptionPane.showInputDialog(this,
						Language.getInstance().getText(
								Language.CB_PROFILEMANAGER_RENAME_CURRENT_PROFILE),
						cb_profile.getSelectedItem().toString());
				// Cancel, an empty entry or only whitespace ends the rename silently; the flag is
				// still cleared below.
				if (input != null && !input.equals("") &&
						input.trim().length() > 0) {
					// The same forbidden characters as for a new profile; the dot is refused as
					// well, so the name cannot change the file extension.
					if (!input.contains("?") && !input.contains(".") && !input.contains("\\") &&
							!input.contains("/") && !input.contains(":") &&
							!input.contains("*") && !input.contains(">") &&
							!input.contains("<") && !input.contains("|")) {

						// Another profile of that name would be replaced by the rename, so this is
						// asked first, as for a new profile; any answer other than YES changes
						// nothing.
						if (!input.equals(cb_profile.getSelectedItem().toString())
								&& new File(Config.getInstance().getSavePath()+"/config/"+input+".gvt").exists()
								&& JOptionPane.showConfirmDialog(this,
										Language.getInstance().getText(Language.OVERWRITE_EXISTING_FILE_QUESTION),
										input,
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE) != 0) {
							ConfigBox.getInstance().setCurrentlyAddingNewProfile(false);
							return;
						}

						// Tracks whether the start panel had this profile selected, so its
						// selection can follow the new name after its lists are rebuilt.
						boolean setPanel = false;

						if (cb_profile.getSelectedItem().toString().equals(configbox.getConfigPanel().getSelectedProfileAsString())) {
							setPanel = true;
						}

						File oldFile = new File(Config.getInstance().getSavePath()+"/config/"+cb_profile.getSelectedItem()+".gvt");

						// If the old file is missing, no rename is tried, but both lists are still
						// rebuilt and the new name selected.
						if (oldFile.exists()) {
							boolean ok = oldFile.renameTo(new File(Config.getInstance().getSavePath()+"/config/"+input+".gvt"));
							if (!ok)
								System.out.println("Could not rename the file");
							// A refused rename leaves the profile under its old name, and the
							// file there is kept.
							if (ok && oldFile.exists()) {
								oldFile.delete();
							}
						}

						// Lists are refreshed from disk after the file operation, whatever its
						// result, so they show the names that actually exist.
						configbox.getConfigPanel().updateAvailableProfiles();
						configbox.getConfigPanel().updateProfileEntries();

						if (setPanel) {
							configbox.getConfigPanel().setSelectedProfile(input);
						}

						// This panel's own array and chooser are rebuilt last; selecting the new
						// name then raises an action event that loads its settings.
						updateConfigFiles();
						updateConfigFilesEntries();
						cb_profile.setSelectedItem(input);
					} else {
						JOptionPane.showMessageDialog(this,
								Language.getInstance().getText(Language.ILLEGAL_CHAR));
					}
				}
				ConfigBox.getInstance().setCurrentlyAddingNewProfile(false);
			}
		}
	}

	/**
	 * Only clicks are acted on; this and the other three mouse callbacks are required by
	 * MouseListener and do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Parses the config file associated with the profile chooser and
	 * sets (visual) settings to the components on the panel.
	 * 
	 * <br><br><br>If a particular setting is not stored in the given
	 * config file, a default value is set.
	 */
	private void setSettingsForSelectedProfile() {
		// Set for the whole method so the action events raised by the setSelectedIndex calls below
		// leave the save hint grey.
		this.loadingProfile = true;
		File cnf = null;

		if (cb_profile != null && cb_profile.getSelectedItem() != null) {

			// The user-defined entry reads the .gnuvocabtrainconfig file in the config folder;
			// every other entry reads its .gvt file.
			if (cb_profile.getSelectedItem().toString().equals(
					Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED))) {
				cnf = new File(Config.getInstance().getSavePath()+"/config/"+".gnuvocabtrainconfig");
			} else
				cnf = new File(Config.getInstance().getSavePath()+"/config/"+cb_profile.getSelectedItem().toString()+".gvt");


			// Each option is read as a string. Only the exact value "true" counts as yes, so
			// "TRUE" or "yes" counts as no. A missing key uses the default of the branch below.
			Map<String,String> settings = Config.getInstance().getProfileSettings(cnf);

			// Default writing practice: a profile without "oral" opens in writing mode.
			if (settings.containsKey("oral")) {
				if (settings.get("oral").equals("true")) {
					cb_oralmode.setSelectedIndex(1);
				} else
					cb_oralmode.setSelectedIndex(0);
			} else
				cb_oralmode.setSelectedIndex(0);

			// Missing key defaults to intelligent random (index 0).
			if(settings.containsKey("intelligentrandom")) {
				if (settings.get("intelligentrandom").equals("true")) {
					cb_choosenext.setSelectedIndex(0);
				} else
					cb_choosenext.setSelectedIndex(1);
			} else
				cb_choosenext.setSelectedIndex(0);

			// A value that is not a number falls back to mode 0, as does a missing key.
			if (settings.containsKey("synonyms")) {
				try {
					cb_synonymaskingmode.setSelectedIndex(Integer.valueOf(settings.get("synonyms")));
				} catch (NumberFormatException n) {cb_synonymaskingmode.setSelectedIndex(0);}
			} else
				cb_synonymaskingmode.setSelectedIndex(0);

			// Missing case-sensitive defaults to yes, while iuf and ubox below default to no and
			// halfpoints and cc default to yes.
			if (settings.containsKey("case-sensitive")) {
				if (settings.get("case-sensitive").equals("true")) {
					cb_casesensitive.setSelectedIndex(0);
				} else
					cb_casesensitive.setSelectedIndex(1);
			} else
				cb_casesensitive.setSelectedIndex(0);

			if (settings.containsKey("iuf")) {
				if (settings.get("iuf").equals("true")) {
					cb_ignoreumlauts.setSelectedIndex(0);
				} else
					cb_ignoreumlauts.setSelectedIndex(1);
			} else
				cb_ignoreumlauts.setSelectedIndex(1);

			if (settings.containsKey("ubox")) {
				if (settings.get("ubox").equals("true")) {
					cb_accessibility.setSelectedIndex(0);
				} else
					cb_accessibility.setSelectedIndex(1);
			} else
				cb_accessibility.setSelectedIndex(1);

			if (settings.containsKey("halfpoints")) {
				if (settings.get("halfpoints").equals("true")) {
					cb_halfpoints.setSelectedIndex(0);
				} else
					cb_halfpoints.setSelectedIndex(1);
			} else
				cb_halfpoints.setSelectedIndex(0);

			if (settings.containsKey("cc")) {
				if (settings.get("cc").equals("true")) {
					cb_cycle_complete.setSelectedIndex(0);
				} else {
					cb_cycle_complete.setSelectedIndex(1);
				}
			} else
				cb_cycle_complete.setSelectedIndex(0);

			// Re-applies the row layout for the training mode just loaded.
			setVisibilityByChosenTraingmode();
		}

		this.loadingProfile = false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// A change in any option box outside profile loading turns the hint to the normal colour
		// as a sign of unsaved changes; save, new and profile switching are excluded.
		if (!loadingProfile && e.getSource() != saveprofile && e.getSource() != newbutton &&
				e.getSource() != cb_profile) {
			savehint.setForeground(Theme.getFont());
		}

		// Switching between writing and oral practice shows or hides the rows at once, before
		// anything is saved.
		if (e.getSource() == cb_oralmode) {
			setVisibilityByChosenTraingmode();
		}

		if (e.getSource() == cb_profile) {
			setSettingsForSelectedProfile();
		}

		if (e.getSource() == saveprofile) {
			String prf = null;
			// The last index is the user-defined configuration, written to .gnuvocabtrainconfig;
			// any other entry is written to its name plus .gvt.
			if (cb_profile.getSelectedIndex() == (cb_profile.getItemCount()-1))
				prf = ".gnuvocabtrainconfig";
			else
				prf = cb_profile.getSelectedItem().toString()+".gvt";
			// Argument order is intelligent random, half points, case-sensitive, ignore umlauts,
			// accessibility, cycle complete, synonym mode index, oral. Each yes/no box gives true
			// for index 0; oral gives true for index 1.
			Config.getInstance().writeProfile(prf,
					(cb_choosenext.getSelectedIndex()==0),
					(cb_halfpoints.getSelectedIndex()==0),
					(cb_casesensitive.getSelectedIndex()==0),
					(cb_ignoreumlauts.getSelectedIndex()==0),
					(cb_accessibility.getSelectedIndex()==0),
					(cb_cycle_complete.getSelectedIndex()==0),
					cb_synonymaskingmode.getSelectedIndex(),
					(cb_oralmode.getSelectedIndex()==1));

			// Grey again: what is shown now matches what was written.
			savehint.setForeground(Theme.getFontGray());
		}

		if (e.getSource() == newbutton) {
			String input = JOptionPane.showInputDialog(this,
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_NEW_PROFILE),
					Language.getInstance().getText(Language.CB_PROFILEMANAGER_NEW_PROFILE_TITLE),
					JOptionPane.PLAIN_MESSAGE);

			// Cancel returns null and ends the action, as does an empty name.
			if (input != null && !input.equals("")) {
				// Besides the forbidden characters, the English and German user-defined labels are
				// refused, so no profile can take the name of the last chooser entry.
				if (!input.contains("?") && !input.contains(".") && !input.contains("\\") &&
						!input.contains("/") && !input.contains(":") &&
						!input.contains("*") && !input.contains(">") &&
						!input.contains("<") && !input.contains("|") &&
						!input.equals(Language.getText("English",
								Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED)) &&
						!input.equals(Language.getText("German",
								Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED))) {

					boolean letsgo = true;

					// Every entry with the same name asks about overwriting; any answer other than
					// yes stops the creation.
					for (int i = 0; i < cb_profile.getItemCount(); i++) {
						if (cb_profile.getItemAt(i).toString().equals(input)) {
							int choose = JOptionPane.showConfirmDialog(this,
									Language.getInstance().getText(Language.OVERWRITE_EXISTING_FILE_QUESTION),
									input,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
							if (choose != 0)
								letsgo = false;
						}
					}

					if (letsgo) {
						configbox.setCurrentlyAddingNewProfile(true);
						try {
							// createNewFile returns true only when it made a new file. The lists
							// are then rebuilt and the new name selected, which loads whatever
							// getProfileSettings reports for the new file. doClick then runs the
							// save branch, which writes the boxes' values into it.
							if (new File(Config.getInstance().getSavePath()+"/config/"+input+".gvt").createNewFile()) {
								configbox.getConfigPanel().updateAvailableProfiles();
								configbox.getConfigPanel().updateProfileEntries();
								updateConfigFiles();
								updateConfigFilesEntries();
								cb_profile.setSelectedItem(input);
								saveprofile.doClick();
							} else {
								JOptionPane.showMessageDialog(this,
										Language.getInstance().getText(Language.COULD_NOT_WRITE_FILE));
							}
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(this,
									Language.getInstance().getText(Language.COULD_NOT_WRITE_FILE));
						}
						// Cleared whichever way creation ended, success or failure.
						configbox.setCurrentlyAddingNewProfile(false);
					}
				} else {
					JOptionPane.showMessageDialog(this,
							Language.getInstance().getText(Language.ILLEGAL_CHAR));
				}
			}
		}
	}

	/**
	 * Sets the visibility of particular components based on the
	 * chosen training mode in the UI.
	 * 
	 * In case of oral mode components will be hidden.
	 */
	private void setVisibilityByChosenTraingmode() {
		// Oral practice hides the case-sensitive, umlaut, accessibility and half-point rows. Cycle
		// complete moves up from y 330 to 210 and the save button from 370 to 250, so no gap is
		// left.
		if (cb_oralmode.getSelectedIndex() == 1) {
			cb_casesensitive.setVisible(false);
			casesensitive.setVisible(false);
			help_casesensitive.setVisible(false);
			help_accessbility.setVisible(false);
			cb_ignoreumlauts.setVisible(false);
			ignoreumlauts.setVisible(false);
			help_ignoreumlauts.setVisible(false);
			cb_accessibility.setVisible(false);
			accessibility.setVisible(false);
			help_accessbility.setVisible(false);
			cb_halfpoints.setVisible(false);
			halfpoints.setVisible(false);
			help_halfpoints.setVisible(false);

			saveprofile.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 250, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			cycle_complete.setBounds(ConfigBox.PADDING_LEFT,
					210,
					ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			cb_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
					210,
					ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			help_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
					210,
					ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);
			// Kept to one registration (the constructor made one), so a save writes once.
			saveprofile.removeActionListener(this);
			saveprofile.addActionListener(this);
		} else {
			cb_casesensitive.setVisible(true);
			casesensitive.setVisible(true);
			help_casesensitive.setVisible(true);
			help_accessbility.setVisible(true);
			cb_ignoreumlauts.setVisible(true);
			ignoreumlauts.setVisible(true);
			help_ignoreumlauts.setVisible(true);
			cb_accessibility.setVisible(true);
			accessibility.setVisible(true);
			help_accessbility.setVisible(true);
			cb_halfpoints.setVisible(true);
			halfpoints.setVisible(true);
			help_halfpoints.setVisible(true);

			cycle_complete.setBounds(ConfigBox.PADDING_LEFT,
					330,
					ConfigBox.LABELWIDTH, ConfigBox.COMPONENTHEIGHT);
			cb_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH,
					330,
					ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			help_cycle_complete.setBounds(ConfigBox.PADDING_LEFT * 3 + ConfigBox.LABELWIDTH + ConfigBox.COMPONENTWIDTH,
					330,
					ConfigBox.HELPBUTTONWIDTH, ConfigBox.COMPONENTHEIGHT);

			saveprofile.setBounds(ConfigBox.PADDING_LEFT * 2 + ConfigBox.LABELWIDTH, 370, ConfigBox.COMPONENTWIDTH, ConfigBox.COMPONENTHEIGHT);
			// Removing before adding keeps exactly one registration however often the mode
			// switches.
			saveprofile.removeActionListener(this);
			saveprofile.addActionListener(this);
		}
	}

	/**
	 * Removes all items from the combobox and adds them again
	 * from the array "configfiles".
	 * At the end the custom settings item will be added to the
	 * combobox.
	 * 
	 * <br><br>Avoid calling of this method inside the constructor
	 * before the combobox has been initialized, as it will cause
	 * an exception otherwise.
	 */
	public void updateConfigFilesEntries() {
		// Emptying the box clears the selection; the action events raised meanwhile reach
		// setSettingsForSelectedProfile, which skips the case where nothing is selected. The first
		// addItem into an empty box selects that item.
		cb_profile.removeAllItems();
		for (String s:configfiles) {
			cb_profile.addItem(s);
		}
		// Appended after all profile names so the last index always means the .gnuvocabtrainconfig
		// file, which the save and delete branches rely on.
		cb_profile.addItem(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED));
	}


	/**
	 * Returns the config panel of the configbox this panel is part of.
	 * 
	 * @return StartPanel
	 */
	public StartPanel getMother() {
		// Gives the import and export panels, which receive this panel, access to the start panel
		// whose profile list they may need to refresh.
		return configbox.getConfigPanel();
	}
}
