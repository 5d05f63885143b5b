/*
 * Tests, through the running program's own windows, the search over every list of a workspace, the
 * window that sets the languages and category of several lists at once, and how renaming a list
 * keeps its statistics. Most tests lay out four lists with lists(), open one in the vocabulary
 * editor and reach the window under test through the editor's menu. The helpers at the end then
 * act as a user does, posting events on the event thread and waiting for the answer. Outcomes are
 * checked in the list files and in config/.stats as well as on screen.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import static org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditorTest.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

/**
 * Search in all lists (E9, VocabularyListFinder), languages and category of several lists (E13, VocabularyListOrganizer) and the
 * lists' order and statistics (VocabularyListOrganizer package).
 */
public class VocabularyListFinderAndOrganizerTest extends GuiTestSupport {

	/**
	 * The header holds four braced fields: list name, first language, second language and
	 * category; each card line follows as {word} : {translation}.
	 */
	static final String UNIT2 = "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{Animals}}}\n{bee} : {Biene}\n{ant} : {Ameise}\n";
	static final String UNIT3 = "{{{Unit 3}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n";

	@Test
	public void searchInAllListsShowsTheListsWithTheWordAndOpensTheClickedOne() {
		File ws = lists();
		VocabularyEditor ed = open(ws, "unit3");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_SEARCH_IN_ALL_LISTS));
		VocabularyListFinder finder = (VocabularyListFinder) window(VocabularyListFinder.class);
		String found = search(finder, "Ameise", false, false);
		// Unit 1 and Unit 2 both hold Ameise and Unit 3 does not; search has already collapsed the
		// blanks of the result, so one space separates the entries.
		assertTrue(found, found.contains("- Unit 1 [English / Deutsch: School] - Unit 2 [English / Deutsch: Animals] "));
		assertFalse(found.contains("Unit 3"));
		clickText(onEdt(() -> find(finder, JEditorPane.class, p -> true)), "Unit 2");
		waitFor("Unit 2 in a new editor", () -> VocabularyEditor.getInstance() != ed && VocabularyEditor.getInstance().isShowing());
		// The editor shows ant before bee although the file lists bee first, and it ends with an
		// empty row.
		assertEquals(Arrays.asList("ant|Ameise|true", "bee|Biene|true", "||false"), rows(VocabularyEditor.getInstance()));
	}

	@Test
	public void searchComparesWholeWordsOrParts_IgnoringCaseUnlessAsked() {
		File ws = lists();
		menu(open(ws, "unit3"), text(Language.GUI_VOCABULARY_EDITOR_MENU_SEARCH_IN_ALL_LISTS));
		VocabularyListFinder finder = (VocabularyListFinder) window(VocabularyListFinder.class);
		assertTrue(search(finder, "AMEISE", false, false).contains("Unit 2"));
		// Ticking case sensitivity makes AMEISE miss Ameise, so the pane shows only the
		// found-nothing text.
		assertEquals(text(Language.GUI_VOCABULARY_LIST_FINDER_FOUND_NOTHING), search(finder, "AMEISE", false, true).trim());
		// In whole-word mode (combo index 0) the part meis matches nothing; the next line finds it
		// in parts mode.
		assertEquals(text(Language.GUI_VOCABULARY_LIST_FINDER_FOUND_NOTHING), search(finder, "meis", false, false).trim());
		assertTrue(search(finder, "meis", true, false).contains("Unit 2"));
	}

	@Test
	public void organizerWritesTheGivenLanguagesAndCategoryIntoTheTickedLists() {
		File ws = lists();
		VocabularyEditor ed = open(ws, "unit3");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		// Choosing the several-lists answer opens the organizer, and the editor hides, as the
		// assertion below checks.
		answer(text(Language.GUI_VOCBAULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_MULTIPLE));
		VocabularyListOrganizer org = (VocabularyListOrganizer) window(VocabularyListOrganizer.class);
		assertFalse(onEdt(ed::isShowing));
		JTable table = onEdt(() -> find(org, JTable.class, t -> true));
		// Rows come ordered by list name, so unit4, whose name comes from its file, lands in row
		// 3.
		assertEquals("Unit 1|Unit 2|Unit 3", onEdt(() -> table.getValueAt(0, 0) + "|" + table.getValueAt(1, 0) + "|" + table.getValueAt(2, 0)));
		onEdt(() -> {
			fields(org).get(0).setText("English");
			fields(org).get(1).setText("French");
			fields(org).get(2).setText("Travel");
			// Rows 0, 1 and 3 are selected, leaving Unit 3 out, which is why its file must stay
			// byte for byte as written.
			table.setRowSelectionInterval(0, 1);
			table.addRowSelectionInterval(3, 3);
		});
		// The button is found by its tooltip; clicking it ticks the selected rows so the next step
		// writes them.
		click(onEdt(() -> find(org, AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().contains(text(Language.GUI_VOCABULARY_LIST_TOOLTIP_MARK_SELECTED)))));
		press(org, Language.GUI_VOCABULARY_LIST_BUTTON_DO);
		// Waiting for Unit 2 to be rewritten lets the other files be read after the write is done.
		waitFor("Unit 2 to be rewritten", () -> read(new File(ws, "vocabulary/unit2.txt")).startsWith("{{{Unit 2}}}{{{English}}}{{{French}}}{{{Travel}}}\n"));
		assertList(new File(ws, "vocabulary/unit1.txt"), "{{{Unit 1}}}{{{English}}}{{{French}}}{{{Travel}}}\n{ant} : {Ameise}\n{bird} : {Vogel}\n#{cat} : {Katze}");
		assertEquals(UNIT3, read(new File(ws, "vocabulary/unit3.txt")));
		// The stats entry takes the new category and languages and keeps the list's name last.
		assertEquals("unit2;0;0;0.0;2;Travel;English;French;Unit 2", stats(ws, "unit2"));
		// unit4 had no header; it gets one, named after its file and carrying the field values.
		assertList(new File(ws, "vocabulary/unit4.txt"), "{{{unit4}}}{{{English}}}{{{French}}}{{{Travel}}}\n{owl} : {Eule}");
	}

	@Test
	public void organizerCellEditsTickTheirRowAndWinOverTheFields_UntickingRestores() {
		File ws = lists();
		menu(open(ws, "unit3"), text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		answer(text(Language.GUI_VOCBAULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_MULTIPLE));
		VocabularyListOrganizer org = (VocabularyListOrganizer) window(VocabularyListOrganizer.class);
		JTable table = onEdt(() -> find(org, JTable.class, t -> true));
		onEdt(() -> {
			// Editing Unit 2's category cell ticks its row, and that cell wins over the category
			// field: its header ends up with Zoo, not Travel.
			table.setValueAt("Zoo", 1, 3);
			table.setValueAt("Garden", 0, 3);
			// Unit 1 was ticked by its Garden edit; unticking it puts back School, as the next
			// assertion checks.
			table.setValueAt(false, 0, 4);
			fields(org).get(1).setText("French");
			fields(org).get(2).setText("Travel");
		});
		assertEquals(Arrays.asList("School", false, "Zoo", true), onEdt(() -> Arrays.asList(table.getValueAt(0, 3), table.getValueAt(0, 4), table.getValueAt(1, 3), table.getValueAt(1, 4))));
		press(org, Language.GUI_VOCABULARY_LIST_BUTTON_DO);
		waitFor("Unit 2 to be rewritten", () -> read(new File(ws, "vocabulary/unit2.txt")).startsWith("{{{Unit 2}}}{{{English}}}{{{French}}}{{{Zoo}}}\n"));
		// Unit 1 was unticked, so its file keeps its text unchanged.
		assertEquals(UNIT1, read(new File(ws, "vocabulary/unit1.txt")));
	}

	@Test
	public void listsNumberedZeroAndAListOfOneLanguageTwiceShowInTheTreeAndTheOrganizerOpens() {
		File ws = newWorkspace();
		write(ws, "vocabulary/unit0.txt", UNIT1.replace("Unit 1", "Unit 0"));
		write(ws, "vocabulary/lesson0.txt", "{{{Lesson 0}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{owl} : {Eule}\n");
		write(ws, "vocabulary/latin.txt", "{{{Latin}}}{{{Latin}}}{{{Latin}}}{{{}}}\n{ave} : {salve}\n");
		// The list in use is unit0, so the start tab and the editor begin with a list whose file
		// name ends in 0.
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nunit0\n");
		RunGUI frame = start();
		waitFor("the lists in the tree", () -> listsInTree(frame).containsAll(Arrays.asList("Latin", "Lesson 0", "Unit 0")));
		// the editor hides for the organizer and lists the lists again for its export window
		menu(editor(frame), text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		answer(text(Language.GUI_VOCBAULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_MULTIPLE));
		// closed, it is built anew with the lists of the next test
		close(window(VocabularyListOrganizer.class));
		waitFor("the organizer to close", () -> find(VocabularyListOrganizer.class) == null);
	}

	@Test
	public void renamingAListButNotItsFileKeepsItsStatistics() {
		File ws = newWorkspace(UNIT1);
		menu(open(ws, "unit1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST));
		input("unit1");
		waitFor("the editor to reopen", () -> VocabularyEditor.getInstance().isShowing() && header(VocabularyEditor.getInstance()).contains("(unit1, 3 "));
		// The list is renamed to its own file name; its stats entry survives with that name at the
		// end.
		assertEquals("unit1;0;0;0.0;3;School;English;Deutsch;unit1", stats(ws, "unit1"));
	}

	// ---- helpers

	static File lists() {
		File ws = newWorkspace(UNIT1);
		write(ws, "vocabulary/unit2.txt", UNIT2);
		write(ws, "vocabulary/unit3.txt", UNIT3);
		// a list without a header line: no languages, no category
		write(ws, "vocabulary/unit4.txt", "{owl} : {Eule}\n");
		return ws;
	}

	/** Searches as the user does (term, Enter) and returns the result pane's text, blanks collapsed. */
	static String search(VocabularyListFinder finder, String term, boolean contains, boolean caseSensitive) {
		JEditorPane pane = onEdt(() -> find(finder, JEditorPane.class, p -> true));
		onEdt(() -> {
			// Clearing the pane first makes the wait below see this search's result, not the
			// previous one.
			pane.setText("");
			// Index 1 searches in parts of words, index 0 whole words only.
			find(finder, JComboBox.class, c -> true).setSelectedIndex(contains ? 1 : 0);
			find(finder, JCheckBox.class, c -> true).setSelected(caseSensitive);
			JTextField field = find(finder, JTextField.class, f -> true);
			field.setText(term);
			// postActionEvent fires the field's action, as pressing Enter does.
			field.postActionEvent();
		});
		waitFor("the search result", () -> pane.getDocument().getLength() > 0);
		// Whitespace runs become single spaces, so callers can compare text independent of the
		// pane's line breaks.
		return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength())).replaceAll("\\s+", " ");
	}

	/** Clicks the mouse on that text of the pane (a link, say). */
	static void clickText(JEditorPane pane, String text) {
		mouse(pane, onEdt(() -> {
			Document doc = pane.getDocument();
			// The offset one past the start of the text lies inside the link; the zero-width
			// rectangle at r.x + 1 makes mouse click exactly there. If the text is missing,
			// indexOf gives -1 and the click lands at offset 0.
			Rectangle r = pane.modelToView(doc.getText(0, doc.getLength()).indexOf(text) + 1);
			return new Rectangle(r.x + 1, r.y, 0, r.height);
		}), 1);
	}
}
