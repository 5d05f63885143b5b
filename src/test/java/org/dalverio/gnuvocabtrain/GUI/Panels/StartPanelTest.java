package org.dalverio.gnuvocabtrain.GUI.Panels;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsPanel;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsTableModel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.junit.Test;

/** The start tab, driven through the main window as RunGUI builds it. */
public class StartPanelTest extends GuiTestSupport {

	private File ws;
	private RunGUI frame;

	private static final String UNIT1 = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n{cat} : {Katze}\n";
	private static final String UNIT2 = "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{tree} : {Baum}\n{dog} : {Hund}\n";

	/** Starts the program in a workspace with the profiles "writing" and "oral", these lists (name, text, ...) and .lastused. */
	private void open(String lastused, String... lists) {
		ws = newWorkspace();
		write(ws, "config/writing.gvt", "oral : false\nubox : false\nsynonyms : 2");
		write(ws, "config/oral.gvt", "oral : true\nubox : false\nsynonyms : 2");
		for (int i = 0; i < lists.length; i += 2)
			write(ws, "vocabulary/" + lists[i] + ".txt", lists[i + 1]);
		if (lastused != null)
			write(ws, "config/.lastused", lastused);
		frame = start();
	}

	/** Two lists of the same languages and one of others; "writing" and unit1 in use. */
	private void startWithLists() {
		open("writing\nunit1\n", "unit1", UNIT1, "unit2", UNIT2, "french", "{{{Voc FR}}}{{{Francais}}}{{{Deutsch}}}{{{}}}\n{chat} : {Katze}\n");
	}

	@Test
	public void choosingAListMakesThePlayTabAskItsWords() {
		startWithLists();
		chooseList(frame, "Unit 2");
		assertEquals("writing\nunit2", lastused());
		askedWord("tree", "dog");
	}

	@Test
	public void choosingAProfileSwitchesThePlayTabsToItsMode() {
		startWithLists();
		chooseProfile(frame, "oral");
		assertEquals("oral\nunit1", lastused());
		PlayPanel play = startPlay(frame, 1);
		String show = text(Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION);
		waitFor("the oral play tab", () -> find(play, AbstractButton.class, b -> show.equals(b.getText()) && b.isShowing()) != null);
	}

	@Test
	public void editOpensTheEditorOnTheChosenList() {
		startWithLists();
		chooseList(frame, "Unit 2");
		editor(frame);
		editorShows("Unit 2");
	}

	@Test
	public void renamingInTheEditorRenamesFileStatisticsAndLeaf() {
		startWithLists();
		editor(frame);
		menu(editorShows("Unit 1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST));
		input("Lesson One");
		editorShows("Lesson One");
		assertFalse(new File(ws, "vocabulary/unit1.txt").exists());
		assertTrue(read(new File(ws, "vocabulary/Lesson One.txt")).startsWith("{{{Lesson One}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n"));
		String stats = read(new File(ws, "config/.stats"));
		assertTrue(stats, stats.contains("\nLesson One;") && stats.contains(";Lesson One\n") && !stats.contains("unit1;"));
		assertEquals("writing\nLesson One", lastused());
		assertTrue(leaves().contains("Lesson One") && !leaves().contains("Unit 1"));
	}

	@Test
	public void deletingTheCurrentListInTheEditorMakesAnotherCurrent() {
		startWithLists();
		editor(frame);
		menu(editorShows("Unit 1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_DELETE_LIST));
		answer(UIManager.getString("OptionPane.yesButtonText"));
		waitFor("the list to be deleted", () -> !new File(ws, "vocabulary/unit1.txt").exists());
		String current = lastused().substring("writing\n".length());
		assertTrue(current, new File(ws, "vocabulary/" + current + ".txt").exists());
		assertEquals(current, onEdt(() -> chosenLeaf().getVocabularyListFileName()));
		assertFalse(leaves().contains("Unit 1"));
	}

	@Test
	public void practiseNowInTheStatisticsWindowMakesThatListCurrent() {
		startWithLists();
		press(frame, Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE);
		Window stats = window(StatisticsPanel.class);
		JTable table = onEdt(() -> find(stats, JTable.class, t -> true));
		int row = onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, StatisticsTableModel.VOCLIST).toString().contains("Unit 2"))
					return r;
			return -1;
		});
		mouse(table, onEdt(() -> table.getCellRect(row, StatisticsTableModel.PRACTICENOW, true)), 1);
		waitFor("the statistics window to close", () -> !stats.isShowing());
		assertEquals("writing\nunit2", lastused());
		assertEquals("unit2", onEdt(() -> chosenLeaf().getVocabularyListFileName()));
	}

	@Test
	public void currentListWithoutLanguagesAsksAndYesOpensTheLanguageForm() {
		open("writing\nnolang\n", "nolang", "{{{No languages}}}{{{}}}{{{}}}{{{}}}\n{eins} : {one}\n", "unit2", UNIT2);
		assertEquals(text(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION), answer(text(Language.YES_UPPER_CASE)));
		window(VocabularyEditor.class);
		titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
	}

	@Test
	public void emptyVocabularyFolderGetsTheExampleListChosen() {
		open(null);
		assertTrue(read(new File(ws, "vocabulary/example.txt")).startsWith("{{{example}}}{{{English}}}{{{Deutsch}}}"));
		assertEquals("example", onEdt(() -> chosenLeaf().getVocabularyListFileName()));
		askedWord("chest", "den", "endearing", "evidence", "foolish", "free", "heaven", "intolerable", "line", "Tit");
	}

	// ---- helpers ----

	private String lastused() {
		return read(new File(ws, "config/.lastused")).trim();
	}

	private JTree tree() {
		return find(frame, JTree.class, t -> true);
	}

	private ListMetaInformation chosenLeaf() {
		return (ListMetaInformation) ((DefaultMutableTreeNode) tree().getLastSelectedPathComponent()).getUserObject();
	}

	/** The names of the tree's lists. */
	private List<String> leaves() {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (Enumeration<?> e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (o instanceof ListMetaInformation)
					names.add(((ListMetaInformation) o).getListName());
			}
			return names;
		});
	}

	/** Starts the first play tab and waits until it asks one of these words. */
	private void askedWord(String... words) {
		PlayPanel play = startPlay(frame, 1);
		waitFor("a word asked", () -> find(play, JLabel.class, l -> {
			for (String w : words)
				if (l.getText() != null && l.getText().contains(w))
					return true;
			return false;
		}) != null);
	}

	/** Waits for the vocabulary editor showing this list. */
	private static JFrame editorShows(String listName) {
		String header = text(Language.GUI_VOCABULARY_EDITOR_HEADER) + " (" + listName + ",";
		waitFor("the editor on " + listName, () -> find(VocabularyEditor.class) != null
				&& find((Container) find(VocabularyEditor.class), JLabel.class, l -> l.getText() != null && l.getText().startsWith(header)) != null);
		return (JFrame) find(VocabularyEditor.class);
	}
}
