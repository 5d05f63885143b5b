package org.dalverio.gnuvocabtrain.GUI.Panels;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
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
		chooseList("Unit 2");
		assertEquals("writing\nunit2", lastused());
		askedWord(playTab(), "tree", "dog");
	}

	@Test
	public void choosingAProfileSwitchesThePlayTabsToItsMode() {
		startWithLists();
		onEdt(() -> find(frame, JComboBox.class, c -> c.getParent() instanceof StartPanel).setSelectedItem("oral"));
		assertEquals("oral\nunit1", lastused());
		Container play = playTab();
		click(button(play, text(Language.GUI_PLAY_PANEL_START)));
		String show = text(Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION);
		waitFor("the oral play tab", () -> find(play, AbstractButton.class, b -> show.equals(b.getText()) && b.isShowing()) != null);
	}

	@Test
	public void editOpensTheEditorOnTheChosenList() {
		startWithLists();
		chooseList("Unit 2");
		click(button(frame, text(Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST)));
		editorShows("Unit 2");
	}

	@Test
	public void renamingInTheEditorRenamesFileStatisticsAndLeaf() {
		startWithLists();
		click(button(frame, text(Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST)));
		click(menuItem(editorShows("Unit 1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST)));
		JDialog d = optionPane();
		onEdt(() -> find(d, JTextField.class, t -> true).setText("Lesson One"));
		answer(UIManager.getString("OptionPane.okButtonText"));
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
		click(button(frame, text(Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST)));
		click(menuItem(editorShows("Unit 1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_DELETE_LIST)));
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
		click(button(frame, text(Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE)));
		Window stats = window(StatisticsPanel.class);
		JTable table = onEdt(() -> find(stats, JTable.class, t -> true));
		int row = onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, StatisticsTableModel.VOCLIST).toString().contains("Unit 2"))
					return r;
			return -1;
		});
		clickCell(table, row, StatisticsTableModel.PRACTICENOW);
		waitFor("the statistics window to close", () -> !stats.isShowing());
		assertEquals("writing\nunit2", lastused());
		assertEquals("unit2", onEdt(() -> chosenLeaf().getVocabularyListFileName()));
	}

	@Test
	public void currentListWithoutLanguagesAsksAndYesOpensTheLanguageForm() {
		open("writing\nnolang\n", "nolang", "{{{No languages}}}{{{}}}{{{}}}{{{}}}\n{eins} : {one}\n", "unit2", UNIT2);
		assertEquals(text(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION), answer(text(Language.YES_UPPER_CASE)));
		window(VocabularyEditor.class);
		waitFor("the language form", () -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES).equals(f.getTitle()))
					return true;
			return false;
		});
	}

	@Test
	public void emptyVocabularyFolderGetsTheExampleListChosen() {
		open(null);
		assertTrue(read(new File(ws, "vocabulary/example.txt")).startsWith("{{{example}}}{{{English}}}{{{Deutsch}}}"));
		assertEquals("example", onEdt(() -> chosenLeaf().getVocabularyListFileName()));
		askedWord(playTab(), "chest", "den", "endearing", "evidence", "foolish", "free", "heaven", "intolerable", "line", "Tit");
	}

	// ---- helpers ----

	private String lastused() {
		return read(new File(ws, "config/.lastused")).trim();
	}

	private JTree tree() {
		return find(frame, JTree.class, t -> true);
	}

	/** Clicks the tree row of the list with this name. */
	private void chooseList(String name) {
		onEdt(() -> {
			JTree t = tree();
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getPathForRow(r).getLastPathComponent().toString().contains(name + " "))
					t.setSelectionRow(r);
		});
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

	/** Opens the first play tab as a user does and returns it. */
	private Container playTab() {
		JTabbedPane tabs = (JTabbedPane) frame.getContentPane();
		onEdt(() -> tabs.setSelectedIndex(1));
		return onEdt(() -> (Container) tabs.getSelectedComponent());
	}

	/** Starts the play tab and waits until it asks one of these words. */
	private void askedWord(Container play, String... words) {
		click(button(play, text(Language.GUI_PLAY_PANEL_START)));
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

	private static JMenuItem menuItem(JFrame f, String text) {
		return onEdt(() -> {
			for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
				for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
						return (JMenuItem) c;
			throw new AssertionError("no menu item " + text);
		});
	}

	/** Press, release and click of the left mouse button in the middle of a table cell. */
	private static void clickCell(JTable t, int row, int column) {
		later(() -> {
			Rectangle r = t.getCellRect(row, column, true);
			long now = System.currentTimeMillis();
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, now, 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}
}
