/*
 * The start tab holds the choice of the active profile and the vocabulary list, and writes it to
 * Config's lastused record each time it changes. Choosing a leaf in the tree stores its file name
 * in the static filename and goes through changeSettingsWithoutReRun. Choosing a profile writes
 * lastused under that profile's key. The selecting flag keeps tree changes made by code from
 * counting as user choices. The constructor reads the profiles and fills the tree before it
 * attaches listeners and buttons. It then hands this tab to RunGUI and to a new import panel.
 */
package org.dalverio.gnuvocabtrain.GUI.Panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.JComboBoxRendererVocFile;
import org.dalverio.gnuvocabtrain.GUI.ConfigBox.ConfigBox;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.ImportVocabularyListPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.TreeListComparator;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.VocabularyNode;

/**
 * The start tab: profile chooser, tree of the vocabulary lists (language pair, category, list) and
 * the ways into the vocabulary editor, the statistics window and the settings window. Every reRun
 * of RunGUI builds a new one while other windows keep the old; so the chosen list is static and
 * the chosen profile is the one Config has active.
 */
public class StartPanel extends GradientPanel implements ActionListener, TreeSelectionListener {

	private static final long serialVersionUID = -5270829435813365914L;

	private static String filename; // the chosen list, file name without .txt

	private RunGUI mother;
	private JTree tree;
	private VocabularyNode root;
	private ColoredJComboBox cb_profile;
	/**
	 * Profile names read from the config folder; updateAvailableProfiles replaces this with a new
	 * list each time, so a list returned earlier by getConfigFilesList is not changed by later
	 * reads.
	 */
	private List<String> configfiles;
	private GradientButton edit, statistics, settings;
	private boolean selecting; // true while the tree is filled or selected by code

	public StartPanel(RunGUI m) {
		this.mother = m;
		setLayout(null);
		// Each new StartPanel resets the shared choice from Config, so it overwrites whatever an
		// older instance held.
		filename = Config.getInstance().getCurrentVocabularyFile();
		// 535 when the setting is "true", or "auto" on a small display; otherwise 650. The scroll
		// pane gets height - 225 (425 or 310) and the buttons sit at height - 100 (550 or 435).
		int height = (Config.getInstance().getNetbook().equals("true") || (Config.getInstance().getNetbook().equals("auto") && Config.getDisplayToSmall())) ? 535 : 650;

		JLabel header = new JLabel(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_HEADER));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(10, 10, 520, 25);
		add(header);

		JLabel profile = new JLabel(Language.getInstance().getText(Language.CB_PROFILEMANAGER_CHOOSE));
		profile.setBounds(10, 50, 170, 25);
		add(profile);
		cb_profile = new ColoredJComboBox();
		cb_profile.setRenderer(new JComboBoxRendererVocFile());
		cb_profile.setBounds(190, 50, 310, 25);
		// The chooser is filled and its selection set before the listener is attached, so building
		// the tab writes nothing to lastused.
		updateAvailableProfiles();
		updateProfileEntries();
		cb_profile.addActionListener(this);
		add(cb_profile);
		JLabel help = new JLabel();
		help.setBounds(512, 50, 25, 25);
		help.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				HelpBox.showHelpBox(null, Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_HELP), mother);
			}
		});
		add(help);

		JLabel lists = new JLabel(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_CHOOSE_VOCABULARY_LIST));
		lists.setBounds(10, 90, 520, 25);
		add(lists);
		// The root is kept in a field so updateVocFilesEntries can replace its children; it is
		// hidden, so the language pairs show as top-level rows.
		tree = new JTree(new DefaultTreeModel(root = new VocabularyNode(null)));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setBounds(10, 115, 528, height - 225);
		add(scroll);
		// Lost files are registered in the statistics first, so the tree built next includes them.
		checkForExistingVocfiles();
		updateVocFilesEntries();

		edit = new GradientButton(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST));
		statistics = new GradientButton(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE));
		settings = new GradientButton(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SETTINGS));
		GradientButton[] buttons = { edit, statistics, settings };
		for (int i = 0; i < buttons.length; i++) {
			// 172 px wide with a 178 px step, so the buttons start at x = 10, 188 and 366.
			buttons[i].setBounds(10 + i * 178, height - 100, 172, 25);
			buttons[i].addActionListener(this);
			add(buttons[i]);
		}
		// One try covers both icons: if the edit icon fails, the help icon is not set either, and
		// the error goes to ErrorHandler.
		try {
			edit.setIcon(new ImageIcon(Media.class.getResource("edit.png").toURI().toURL()));
			help.setIcon(new ImageIcon(Media.class.getResource("info.png").toURI().toURL()));
		} catch (Exception e) {
			ErrorHandler.getInstance().addError(e);
		}
		// the play tabs were just built from the same Config
		mother.setCurrentVocfile(false);
		ImportVocabularyListPanel.requestNewInstance(this); // it keeps the start tab it was built with
	}

	public RunGUI getMother() {
		return mother;
	}

	public JTree getVocabularyTree() {
		return tree;
	}

	public String getFilename() {
		return filename;
	}

	// .lastused key of a profile: "default" and the user-defined entry stand for .gnuvocabtrainconfig
	private static String profileKey(String p) {
		if (p.equals("default") || p.equals(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED)))
			return ".gnuvocabtrainconfig";
		return p;
	}

	// saves the choice and rebuilds the main window; the rebuilt tabs show the saved list
	public void changeSettings() {
		Config.getInstance().writeLastused(profileKey(Config.getInstance().getActiveProfile()), getFilename());
		mother.reRun();
		mother.setCurrentVocfile(false);
	}

	// saves the choice; the play tabs are rebuilt when one of them is opened next
	public void changeSettingsWithoutReRun() {
		Config.getInstance().writeLastused(profileKey(Config.getInstance().getActiveProfile()), getFilename());
		mother.updateTabHeaders(Config.getInstance().getLang1(), Config.getInstance().getLang2());
		mother.setCurrentVocfile(true);
	}

	// adds list files that the statistics don't know yet; writes the example list into an empty folder
	public void checkForExistingVocfiles() {
		// A list named "verbs" is looked up as <save path>/vocabulary/verbs.txt when it has no
		// metadata yet.
		if (Config.getInstance().getVocabularyFiles().isEmpty())
			VocabularyWriter.writeExampleFile();
		for (String s : Config.getInstance().getVocabularyFiles())
			if (MetaDataAndStatistics.getInstance().getMetaInformation(s) == null)
				MetaDataAndStatistics.getInstance().addLostFile(new File(Config.getInstance().getSavePath() + "/vocabulary/" + s + ".txt"));
	}

	// rebuilds the tree: language pair, category, lists
	public void updateVocFilesEntries() {
		// Rebuilding and reloading the model fires selection events, which valueChanged skips
		// while this is true; resetVocabularyListChooserValue, called last, sets it back to false.
		selecting = true;
		root.removeAllChildren();
		MetaDataAndStatistics mds = MetaDataAndStatistics.getInstance();
		List<VocabularyNode> langNodes = new ArrayList<VocabularyNode>();
		for (List<String> langs : mds.getAllLanguageCombinations()) {
			// An empty combination is the group of lists that lack a language; its label is built
			// from two nulls.
			VocabularyNode langNode = langs.isEmpty()
					? new VocabularyNode(MetaDataAndStatistics.createLanguageCombinationString(null, null))
					: new VocabularyNode(MetaDataAndStatistics.createLanguageCombinationString(langs.get(0), langs.get(1)));
			for (String cat : mds.getAllCategoriesForLanguageCombination(langs)) {
				VocabularyNode catNode = new VocabularyNode(cat.length() > 0 ? cat : Language.getInstance().getText(Language.GUI_CONFIG_PANEL_VOCABULARY_LIST_TREE_NO_CATEGORY));
				List<VocabularyNode> listNodes = new ArrayList<VocabularyNode>();
				for (ListMetaInformation l : mds.getStatistics().values()) {
					String l1 = l.getLang1() == null ? "" : l.getLang1(), l2 = l.getLang2() == null ? "" : l.getLang2();
					// Null languages count as "". The empty group takes lists with either language
					// missing. Otherwise the order does not matter: the pair [de, en] matches a
					// list with lang1 en and lang2 de.
					boolean langsMatch = langs.isEmpty() ? (l1.length() == 0 || l2.length() == 0)
							: (l1.equals(langs.get(0)) && l2.equals(langs.get(1)) || l1.equals(langs.get(1)) && l2.equals(langs.get(0)));
					// A null category equals "", the category shown under the no-category label.
					if (langsMatch && cat.equals(l.getCategory() == null ? "" : l.getCategory()))
						listNodes.add(new VocabularyNode(l));
				}
				// Nodes are sorted before they are added because add only appends; the language
				// nodes are sorted the same way below.
				Collections.sort(listNodes, new TreeListComparator());
				for (VocabularyNode n : listNodes)
					catNode.add(n);
				langNode.add(catNode);
			}
			langNodes.add(langNode);
		}
		Collections.sort(langNodes, new TreeListComparator());
		for (VocabularyNode n : langNodes)
			root.add(n);
		((DefaultTreeModel) tree.getModel()).reload();
		// getRowCount is read again on every pass, and expanding row i inserts its children right
		// after it, so nested category rows are expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		resetVocabularyListChooserValue();
	}

	public void setActiveVocabularyList(ListMetaInformation l) {
		// A null list is ignored. The file name is only selected here, not saved: the selection
		// happens while selecting is true, so valueChanged writes nothing.
		if (l != null) {
			filename = l.getVocabularyListFileName();
			resetVocabularyListChooserValue();
		}
	}

	// selects the leaf of the chosen list
	public void resetVocabularyListChooserValue() {
		selecting = true;
		for (Enumeration<?> en = root.depthFirstEnumeration(); en.hasMoreElements();) {
			VocabularyNode n = (VocabularyNode) en.nextElement();
			// Only leaves carry ListMetaInformation, so language and category nodes are skipped;
			// if no leaf has the chosen file name, this loop selects nothing.
			if (n.getUserObject() instanceof ListMetaInformation && ((ListMetaInformation) n.getUserObject()).getVocabularyListFileName().equals(filename)) {
				tree.setSelectionPath(new TreePath(n.getPath()));
				tree.scrollPathToVisible(new TreePath(n.getPath()));
			}
		}
		// This is the only place selecting becomes false, for this method and for
		// updateVocFilesEntries.
		selecting = false;
	}

	// renames file, header, statistics entry and .lastused; returns the new file name
	public String renameList(ListMetaInformation l, String newListName) {
		String old = l.getVocabularyListFileName();
		String newFile = MetaDataAndStatistics.getInstance().getFileNameForRenameVocabularyList(newListName, old);
		String dir = Config.getInstance().getSavePath() + "/vocabulary/";
		// The file is moved first and then read from its new path. It is written again with
		// newListName as its name, and then the statistics entry is moved to the new key and
		// updated.
		new File(dir + old + ".txt").renameTo(new File(dir + newFile + ".txt"));
		VocabularyList vl = new VocabularyReader().read(new File(dir + newFile + ".txt"));
		VocabularyWriter.writeFile(newFile, VocabularyAdapter.vocabularyCardsToWriteMap(vl.getList()), vl.getLang1(), vl.getLang2(), vl.getCategory(), newListName);
		MetaDataAndStatistics.getInstance().fileRenamed(old, newFile);
		MetaDataAndStatistics.getInstance().fileChanged(newFile, vl.getList().size(), vl.getCategory(), vl.getLang1(), vl.getLang2(), newListName);
		// The shared choice and lastused follow the rename only when the renamed list was the
		// chosen or current one.
		if (old.equals(filename))
			filename = newFile;
		if (old.equals(Config.getInstance().getCurrentVocabularyFile()))
			Config.getInstance().writeLastused(profileKey(Config.getInstance().getActiveProfile()), newFile);
		return newFile;
	}

	// if the chosen list is gone, the first list becomes the chosen one
	public void setVocabularyFileAfterDeletion() {
		// For example, after the chosen verbs.txt is deleted, the first available list becomes the
		// choice; the tree selection and lastused are then updated to it.
		if (!new File(Config.getInstance().getSavePath() + "/vocabulary/" + filename + ".txt").exists())
			filename = MetaDataAndStatistics.getInstance().getAllAvailableVocabularyListFiles().get(0);
		resetVocabularyListChooserValue();
		changeSettingsWithoutReRun();
	}

	public void clickOpenVocabularyEditor() {
		edit.doClick();
	}

	// asks once at start-up whether to name the languages of the current list
	public void doAskUnsetLanguages() {
		String l1 = Config.getInstance().getLang1(), l2 = Config.getInstance().getLang2();
		// Asks only while the start tab has focus and either language is null, blank or the
		// default short name; for example l1 "de" with a blank l2 asks. "No" is preselected, and
		// only the first option, "Yes", opens the editor.
		if (mother.isStartPanelInFocus() && (l1 == null || l1.trim().length() == 0 || l1.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT))
				|| l2 == null || l2.trim().length() == 0 || l2.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT)))) {
			Object[] options = { Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE) };
			if (JOptionPane.showOptionDialog(mother, Language.getInstance().getText(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION), Language.getInstance().getText(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION_TITLE),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]) == JOptionPane.YES_OPTION)
				clickOpenVocabularyEditor();
		}
	}

	// reads the profile names (config/*.gvt without .gvt), sorted
	public void updateAvailableProfiles() {
		configfiles = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable folder, which leaves the list empty.
		// The match is case-sensitive: "French.gvt" gives "French", and ".GVT" files are skipped.
		File[] files = new File(Config.getInstance().getSavePath() + "/config/").listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().endsWith(".gvt"))
					configfiles.add(f.getName().substring(0, f.getName().length() - 4));
		Collections.sort(configfiles);
	}

	// refills the profile chooser, user-defined entry last, and selects the active profile
	public void updateProfileEntries() {
		cb_profile.removeAllItems();
		for (String s : configfiles)
			cb_profile.addItem(s);
		cb_profile.addItem(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED));
		// The user-defined entry is selected first, so it stays selected for the "default" profile
		// or for a profile whose file is gone.
		cb_profile.setSelectedIndex(cb_profile.getItemCount() - 1);
		if (!Config.getInstance().getActiveProfile().equals("default"))
			cb_profile.setSelectedItem(Config.getInstance().getActiveProfile()); // no effect if it is gone
	}

	public String getSelectedProfileAsString() {
		// When no profile file is chosen, this is the user-defined entry's label.
		return cb_profile.getSelectedItem().toString();
	}

	// after a rename of the shown (active) profile
	public void setSelectedProfile(String name) {
		cb_profile.setSelectedItem(name);
		// The name is written as the lastused key directly, without going through profileKey.
		Config.getInstance().writeLastused(name, getFilename());
	}

	public void resetConfigChooserValue() {
		updateAvailableProfiles();
		updateProfileEntries();
	}

	public List<String> getConfigFilesList() {
		// The folder is read again on each call; the list has no user-defined entry, unlike the
		// chooser.
		updateAvailableProfiles();
		return configfiles;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Selections made by code and selections of language or category nodes are ignored; only a
		// leaf chosen by the user changes filename and is saved.
		if (!selecting && tree.getLastSelectedPathComponent() != null
				&& ((VocabularyNode) tree.getLastSelectedPathComponent()).getUserObject() instanceof ListMetaInformation) {
			filename = ((ListMetaInformation) ((VocabularyNode) tree.getLastSelectedPathComponent()).getUserObject()).getVocabularyListFileName();
			changeSettingsWithoutReRun();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == edit) {
			// Any open editor is hidden, then a new one is made for this tab, loaded with the
			// chosen list and shown.
			if (VocabularyEditor.getInstance() != null)
				VocabularyEditor.getInstance().setVisible(false);
			VocabularyEditor.requestNewInstance(this);
			VocabularyEditor.getInstance(this).vocabularyFileChanged(getFilename(), null);
			VocabularyEditor.getInstance(this).setVisible(true);
		} else if (e.getSource() == statistics) {
			StatisticsPanel.destroyInstance(); // it keeps the StartPanel it was built with
			StatisticsPanel.getInstance(this).setVisible(true);
		} else if (e.getSource() == settings) {
			// getInstance rebuilds a hidden box when the start tab, language or theme differ from
			// the ones it was built with.
			ConfigBox.getInstance(this).setVisible(true);
		} else if (e.getSource() == cb_profile && cb_profile.getSelectedItem() != null
				&& (ConfigBox.getInstance() == null || !ConfigBox.getInstance().isCurrentlyAddingNewProfile())) {
			Config.getInstance().writeLastused(profileKey(cb_profile.getSelectedItem().toString()), getFilename());
			mother.setCurrentVocfile(true);
		}
	}
}
