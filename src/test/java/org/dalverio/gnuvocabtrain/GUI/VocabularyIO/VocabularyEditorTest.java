/*
 * Drives the vocabulary editor through its buttons, menus, keys and dialogs, and checks the table,
 * the list file, its backups and the config files. Most tests use open to write config/.lastused,
 * start the program and open the editor on a list. They act through press, menu and key, wait for
 * the table or file with waitFor, and read the table back through rows and column. Swing objects
 * are read and changed inside onEdt, and every check that depends on an earlier action waits for
 * its result first, since the editor reacts on the event thread. The helpers at the end are also
 * used with the same arguments by other tests in the package.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

/** The vocabulary editor, opened with the start tab's "Edit list" button (jobs E1-E8, E10-E12, E18). */
public class VocabularyEditorTest extends GuiTestSupport {

	/**
	 * Three cards, the third inactive through its leading '#'; the editor shows them plus an empty
	 * last row, which rows gives as "||false".
	 */
	static final String UNIT1 = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{ant} : {Ameise}\n{bird} : {Vogel}\n#{cat} : {Katze}\n";

	@Test
	public void browseShowsTheListAndSortsByTheClickedHeader() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		// The header counts all three cards, the inactive cat included.
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_HEADER) + " (Unit 1, 3 " + text(Language.GUI_VOCABULARY_EDITOR_HEADER_ENTRIES) + ")", header(ed));
		assertEquals(Arrays.asList("ant|Ameise|true", "bird|Vogel|true", "cat|Katze|false", "||false"), rows(ed));
		// First click on the first column: cat, bird, ant.
		sortBy(ed, 0);
		assertEquals(Arrays.asList("cat", "bird", "ant"), column(ed, 0));
		// Sorting by the second column orders by the German side: Ameise, Katze, Vogel gives ant,
		// cat, bird.
		sortBy(ed, 1);
		assertEquals(Arrays.asList("ant", "cat", "bird"), column(ed, 0));
		// After two clicks on the active column the inactive cat comes first, and ant stays before
		// bird.
		sortBy(ed, 2);
		sortBy(ed, 2);
		assertEquals(Arrays.asList("cat", "ant", "bird"), column(ed, 0));
		// Key events only reach the table once its window is active.
		waitFor("the editor to be active", ed::isActive);
		// End selects row 3, the empty last row, not the last card.
		key(table(ed), KeyEvent.VK_END, 0);
		waitFor("End to select the last row", () -> table(ed).getSelectedRow() == 3);
		key(table(ed), KeyEvent.VK_HOME, 0);
		waitFor("Home to select the first row", () -> table(ed).getSelectedRow() == 0);
	}

	@Test
	public void addEntryPutsTheNewCardsIntoTheTableOnly() {
		File ws = newWorkspace(UNIT1);
		VocabularyEditor ed = open(ws, "unit1");
		// addNext leaves the form open and empty, so eel goes into the same form and the second
		// button closes it.
		EditSingleVocabulary form = addNext(ed, "dog", "Hund");
		fill(form, "eel", "Aal");
		press(form, Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON2);
		waitFor("the form to close", () -> !form.isShowing());
		waitFor("the new cards in the table", () -> rows(ed).containsAll(Arrays.asList("dog|Hund|true", "eel|Aal|true")));
		// Six rows: three old cards, dog, eel and the empty row.
		assertEquals(6, rows(ed).size());
		// The list file is untouched: adding changes the table only until the list is saved.
		assertEquals(UNIT1, read(new File(ws, "vocabulary/unit1.txt")));
	}

	@Test
	public void doubleClickOnARowEditsThatCard() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		// Row 1 is bird in the unsorted table.
		doubleClick(table(ed), 1);
		EditSingleVocabulary form = (EditSingleVocabulary) window(EditSingleVocabulary.class);
		assertEquals("bird", onEdt(() -> fields(form).get(0).getText()));
		assertEquals("Vogel", onEdt(() -> fields(form).get(1).getText()));
		fill(form, "bird", "Piepmatz");
		press(form, Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_BUTTON2);
		waitFor("the edited card in the table", () -> rows(ed).contains("bird|Piepmatz|true"));
		// Still four rows, so editing replaced bird's card rather than adding one.
		assertEquals(4, rows(ed).size());
	}

	@Test
	public void deleteActivateAndSwapChangeTheSelectedRows() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		waitFor("ant to be deleted", () -> column(ed, 0).equals(Arrays.asList("bird", "cat")));
		select(ed, 0);
		// The activate button toggles: the first press deactivates bird and the second reactivates
		// it.
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_ACTIVATE_SELECTED);
		waitFor("bird to be deactivated", () -> rows(ed).get(0).equals("bird|Vogel|false"));
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_ACTIVATE_SELECTED);
		waitFor("bird to be activated again", () -> rows(ed).get(0).equals("bird|Vogel|true"));
		select(ed, 1);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_FLIP);
		// Flipping swaps only the sides; cat stays inactive.
		waitFor("cat's sides to be swapped", () -> rows(ed).get(1).equals("Katze|cat|false"));
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_SELECT_ALL);
		// Three rows are selected, bird, cat and the empty row, so select-all includes the empty
		// row.
		waitFor("all rows to be selected", () -> table(ed).getSelectedRowCount() == 3);
	}

	@Test
	public void saveWritesTheListAfterABackupAndUpdatesItsStatistics() {
		File ws = newWorkspace(UNIT1);
		// Nonzero statistics for unit1, so the save must ask to reset them; answering yes zeroes
		// them.
		write(ws, "config/.stats", "2\nunit1;3;1703069475123;87.5;3;School;English;Deutsch;Unit 1\n");
		VocabularyEditor ed = open(ws, "unit1");
		File list = new File(ws, "vocabulary/unit1.txt");
		String before = read(list);
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		waitFor("ant to be deleted", () -> column(ed, 0).size() == 2);
		press(ed, Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_RESET_STATISTICS), answer(text(Language.YES_UPPER_CASE)));
		waitFor("the list to be written", () -> !read(list).equals(before));
		assertList(list, "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{bird} : {Vogel}\n#{cat} : {Katze}");
		// The first backup holds the list as it was before this save.
		assertEquals(before, read(new File(ws, "backup/unit1.txt.1.bak")));
		// After the reset only the card count changes, from 3 to 2, and the category, languages
		// and name stay.
		assertEquals("unit1;0;0;0.0;2;School;English;Deutsch;Unit 1", stats(ws, "unit1"));
	}

	@Test
	public void closingWithUnsavedChangesAsksAndSaveAndCloseSaves() {
		File ws = newWorkspace(UNIT1);
		VocabularyEditor ed = open(ws, "unit1");
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		waitFor("ant to be deleted", () -> column(ed, 0).size() == 2);
		close(ed);
		// Cancel in the close question keeps the editor open with its changes.
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_TEXT), answer(text(Language.CANCEL)));
		assertTrue(onEdt(ed::isShowing));
		close(ed);
		answer(text(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_SAVE_AND_CLOSE));
		waitFor("the editor to close", () -> !ed.isShowing());
		assertList(new File(ws, "vocabulary/unit1.txt"), "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{bird} : {Vogel}\n#{cat} : {Katze}");
	}

	@Test
	public void searchShowsOnlyTheMatchingRowsWhichTheButtonsActOnUntilCleared() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		// The search field is found by its prompt text, which equals the search label.
		JTextField search = onEdt(() -> find(ed, JTextField.class, f -> text(Language.GUI_VOCABULARY_EDITOR_SEARCH).equals(f.getText())));
		onEdt(() -> {
			// "VOGEL" matches "Vogel", so the search ignores case and looks at the second side
			// too.
			search.setText("VOGEL");
			search.postActionEvent();
		});
		waitFor("only bird to be shown", () -> column(ed, 0).equals(Arrays.asList("bird")));
		// the buttons act on the card that is shown selected, not on the row of that number in the list
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_ACTIVATE_SELECTED);
		waitFor("bird to be deactivated", () -> rows(ed).get(0).equals("bird|Vogel|false"));
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_FLIP);
		waitFor("bird's sides to be swapped", () -> rows(ed).get(0).equals("Vogel|bird|false"));
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		// column leaves out the empty row, so an empty result means no cards are shown.
		waitFor("bird to be deleted", () -> column(ed, 0).isEmpty());
		click(onEdt(() -> find(ed, AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().contains(text(Language.GUI_VOCABULARY_EDITOR_SEARCH_CLEAR)))));
		// Clearing the search shows ant and cat as they were, with bird gone.
		waitFor("the other rows to be shown again, unchanged", () -> rows(ed).equals(Arrays.asList("ant|Ameise|true", "cat|Katze|false", "||false")));
	}

	@Test
	public void newListOpensAnEmptyEditorAndTheLanguageForm() {
		File ws = newWorkspace(UNIT1);
		VocabularyEditor ed = open(ws, "unit1");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_NEW_VOCLIST));
		// The name holds a colon: the file name gets "-" in its place, and the header escapes it
		// as "\:".
		input("Food: fruit");
		Window form = titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		VocabularyEditor fresh = onEdt(() -> VocabularyEditor.getInstance());
		assertNotSame(ed, fresh);
		assertEquals(Arrays.asList("||false"), rows(fresh));
		// Nothing is written until the language form is confirmed.
		assertFalse(new File(ws, "vocabulary/Food- fruit.txt").exists());
		setLanguages(form, "English", "Deutsch", "Food", false);
		File list = new File(ws, "vocabulary/Food- fruit.txt");
		waitFor("the new list to be written", list::exists);
		assertList(list, "{{{Food\\: fruit}}}{{{English}}}{{{Deutsch}}}{{{Food}}}");
		// The stats line starts with the file name and ends with the header name, colon escaped.
		assertEquals("Food- fruit;0;0;0.0;0;Food;English;Deutsch;Food\\: fruit", stats(ws, "Food- fruit"));
	}

	@Test
	public void editAnotherListAsksToSaveFirstThenOpensIt() {
		File ws = newWorkspace(UNIT1);
		write(ws, "vocabulary/unit2.txt", "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{eel} : {Aal}\n");
		VocabularyEditor ed = open(ws, "unit1");
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		waitFor("ant to be deleted", () -> column(ed, 0).size() == 2);
		// The other list is chosen by its header name from the editor's menu.
		menu(ed, "Unit 2");
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_SAVE_FIRST_QUESTION), answer(text(Language.YES_UPPER_CASE)));
		waitFor("Unit 2 in a new editor", () -> VocabularyEditor.getInstance() != ed && VocabularyEditor.getInstance().isShowing());
		VocabularyEditor other = onEdt(() -> VocabularyEditor.getInstance());
		assertEquals(Arrays.asList("eel|Aal|true", "||false"), rows(other));
		assertTrue(header(other).contains("(Unit 2, 1 "));
		// Answering yes saved unit1 without ant before Unit 2 was opened.
		assertList(new File(ws, "vocabulary/unit1.txt"), "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{bird} : {Vogel}\n#{cat} : {Katze}");
	}

	@Test
	public void renameRenamesTheFileAndItsStatisticsAndReopens() {
		File ws = newWorkspace(UNIT1);
		VocabularyEditor ed = open(ws, "unit1");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST));
		// The new name keeps its space, and so does the file name.
		input("Unit One");
		waitFor("the editor to reopen", () -> VocabularyEditor.getInstance() != ed && VocabularyEditor.getInstance().isShowing());
		assertTrue(header(VocabularyEditor.getInstance()).contains("(Unit One, 3 "));
		assertFalse(new File(ws, "vocabulary/unit1.txt").exists());
		assertList(new File(ws, "vocabulary/Unit One.txt"), "{{{Unit One}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{ant} : {Ameise}\n{bird} : {Vogel}\n#{cat} : {Katze}");
		assertEquals("Unit One;0;0;0.0;3;School;English;Deutsch;Unit One", stats(ws, "Unit One"));
		assertNull(stats(ws, "unit1"));
		// The second line of .lastused holds the list in use, as open writes it.
		assertEquals("Unit One", read(new File(ws, "config/.lastused")).split("\n")[1]);
		List<String> tree = listsInTree((RunGUI) find(RunGUI.class));
		assertTrue(tree.toString(), tree.contains("Unit One") && !tree.contains("Unit 1"));
	}

	@Test
	public void deleteListRemovesTheFileAndItsStatisticsAndPicksAnotherList() {
		File ws = newWorkspace(UNIT1);
		write(ws, "vocabulary/unit2.txt", "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{eel} : {Aal}\n");
		VocabularyEditor ed = open(ws, "unit1");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_DELETE_LIST));
		// The delete question uses the look and feel's own Yes label, not a program text.
		answer(UIManager.getString("OptionPane.yesButtonText"));
		waitFor("the editor to close", () -> !ed.isShowing());
		assertFalse(new File(ws, "vocabulary/unit1.txt").exists());
		assertNull(stats(ws, "unit1"));
		assertNotNull(stats(ws, "unit2"));
		assertEquals("unit2", read(new File(ws, "config/.lastused")).split("\n")[1]);
		RunGUI frame = (RunGUI) find(RunGUI.class);
		// With unit1 gone, the start tab and .lastused move to the remaining list unit2.
		assertEquals("unit2", chosenList(frame));
		assertFalse(listsInTree(frame).contains("Unit 1"));
	}

	@Test
	public void setLanguagesOfThisListRewritesItsHeader() {
		File ws = newWorkspace(UNIT1);
		VocabularyEditor ed = open(ws, "unit1");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		answer(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_THIS_ONE));
		Window form = titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		// The form is filled from the list's header.
		assertEquals(Arrays.asList("English", "Deutsch", "School"), texts(form));
		setLanguages(form, "English", "French", "Travel", false);
		File list = new File(ws, "vocabulary/unit1.txt");
		waitFor("the new header", () -> read(list).startsWith("{{{Unit 1}}}{{{English}}}{{{French}}}{{{Travel}}}\n"));
		// Changing the languages zeroes the statistics and stores the new category and languages.
		assertEquals("unit1;0;0;0.0;3;Travel;English;French;Unit 1", stats(ws, "unit1"));
		// The second column's header shows the new second language after a leading space.
		assertEquals(" French", onEdt(() -> table(ed).getColumnModel().getColumn(1).getHeaderValue()));
	}

	@Test
	public void helpMenuAndF1ShowTheHelpTexts() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_HELP_DIDACTIC_GUIDELINE_TITLE));
		Window help = titled(text(Language.HELP) + ": " + text(Language.GUI_VOCABULARY_EDITOR_HELP_DIDACTIC_GUIDELINE_TITLE));
		// The help window is hidden so the editor can take the focus back for F1.
		onEdt(() -> help.setVisible(false));
		// back into the editor's table, as a user's click does (the help may have taken the focus)
		onEdt(() -> {
			ed.toFront();
			table(ed).requestFocus();
		});
		waitFor("the editor to be active", ed::isActive);
		key(table(ed), KeyEvent.VK_F1, 0);
		titled(text(Language.HELP) + ": " + text(Language.GUI_VOCABULARY_EDITOR_HELP_VOCABULARY_EDITOR_TITLE));
	}

	// ---- rules the jobs rest on

	@Test
	public void saveWritesEachCardInTheCanonicalFormWithEscapes() {
		File ws = newWorkspace();
		// The input uses escapes, memos, synonyms, an inactive card and a duplicate first side;
		// only "house : Haus" lacks braces.
		File list = write(ws, "vocabulary/unit1.txt", "{{{Unit\\: 1\\; A\\, B}}}{{{English}}}{{{Deutsch}}}{{{Sch\\{oo\\}l}}}\nhouse : Haus\n"
				+ "{to go} : {gehen}{{{memo en-de}}}{{{memo de-en}}}\n{ratio 1\\:2} : {Verh\u00e4ltnis 1\\:2}\n{heaven}, {sky} : {Himmel}\n"
				+ "#{cellar} : {Keller}\n{Tit for tat.} : {Wie du mir\\, so ich dir.}\n{C\\# sharp} : {cis}\n{chest} : {Brust, Brustkorb}, {Kiste}\n{bank} : {Bank}\n{bank} : {Ufer}\n");
		VocabularyEditor ed = open(ws, "unit1");
		press(ed, Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		// The wait looks for the one line a save rewrites, "{house} : {Haus}".
		waitFor("the list to be written", () -> read(list).contains("{house} : {Haus}"));
		// Only the brace-less line changes; every escape, memo, '#' and duplicate must survive
		// unchanged.
		assertList(list, "{{{Unit\\: 1\\; A\\, B}}}{{{English}}}{{{Deutsch}}}{{{Sch\\{oo\\}l}}}\n{house} : {Haus}\n"
				+ "{to go} : {gehen}{{{memo en-de}}}{{{memo de-en}}}\n{ratio 1\\:2} : {Verh\u00e4ltnis 1\\:2}\n{heaven}, {sky} : {Himmel}\n"
				+ "#{cellar} : {Keller}\n{Tit for tat.} : {Wie du mir\\, so ich dir.}\n{C\\# sharp} : {cis}\n{chest} : {Brust, Brustkorb}, {Kiste}\n{bank} : {Bank}\n{bank} : {Ufer}");
	}

	@Test
	public void backupsKeepAsManyGenerationsAsTheBasicsSay() {
		File ws = newWorkspace(UNIT1);
		// Keeps two backup generations.
		write(ws, "config/.basics", "backups : 2\n");
		VocabularyEditor ed = open(ws, "unit1");
		File list = new File(ws, "vocabulary/unit1.txt");
		List<String> versions = new ArrayList<String>();
		// Three saves; versions.get(i) is the list before save i, so versions.get(0), the
		// original, falls out of a two-deep backup.
		for (int i = 0; i < 3; i++)
			versions.add(deleteFirstAndSave(ed, list));
		// .1.bak is the newest backup (before the third save) and .2.bak the one before it.
		assertEquals(versions.get(2), read(new File(ws, "backup/unit1.txt.1.bak")));
		assertEquals(versions.get(1), read(new File(ws, "backup/unit1.txt.2.bak")));
		assertFalse(new File(ws, "backup/unit1.txt.3.bak").exists());

		ws = newWorkspace(UNIT1);
		// With zero generations no backup file is made.
		write(ws, "config/.basics", "backups : 0\n");
		deleteFirstAndSave(open(ws, "unit1"), new File(ws, "vocabulary/unit1.txt"));
		assertFalse(new File(ws, "backup/unit1.txt.1.bak").exists());
	}

	@Test
	public void languageFormOpensForAListWithoutLanguagesRefusesDefaultNamesAndRemembers() {
		File ws = newWorkspace();
		File list = write(ws, "vocabulary/raw.txt", "house : Haus\n");
		// The list raw has no header, so starting on it asks for the languages.
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nraw\n");
		start();
		assertEquals(text(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION), answer(text(Language.YES_UPPER_CASE)));
		Window form = titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		VocabularyEditor ed = (VocabularyEditor) window(VocabularyEditor.class);
		press(ed, Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		// Saving before the form is confirmed writes a header with the list name and three empty
		// fields.
		waitFor("the list saved without language names", () -> read(list).startsWith("{{{raw}}}{{{}}}{{{}}}{{{}}}\n"));
		// The default first-language name is refused with a message.
		setLanguages(form, text(Language.DEFAULT_LANGUAGE_1), "Deutsch", "", false);
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_SETLANG_GIVEN_LANGUAGE_NOT_ALLOWED), answer(text(Language.OK)));
		setLanguages(form, "English", "Deutsch", "null", true);
		// The category "null" is stored as "Null" in the header, while .langdefaults keeps it as
		// typed because remember was set.
		waitFor("the header with the category Null", () -> read(list).startsWith("{{{raw}}}{{{English}}}{{{Deutsch}}}{{{Null}}}\n"));
		assertEquals("English\nDeutsch\nnull", read(new File(ws, "config/.langdefaults")));
		// a new list whose name is taken gets the suffix _0; its empty form is filled from .langdefaults
		menu(ed, text(Language.GUI_VOCABULARY_EDITOR_MENU_NEW_VOCLIST));
		input("raw");
		Window next = titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		assertEquals(Arrays.asList("English", "Deutsch", "null"), texts(next));
		JTextField lang1 = onEdt(() -> fields(next).get(0));
		onEdt(() -> lang1.requestFocus());
		waitFor("the form to have the focus", lang1::isFocusOwner);
		// Ctrl+Enter in a field confirms the form like OK.
		key(lang1, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		waitFor("Ctrl+Enter to write raw_0", () -> new File(ws, "vocabulary/raw_0.txt").exists());
	}

	@Test
	public void closingTheAddFormWithAPendingCardAsksWhetherToAddIt() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		EditSingleVocabulary form = addNext(ed, "dog", "Hund");
		close(form);
		// Answering Cancel keeps the form open.
		assertEquals(text(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_MSG), answer(text(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_CANCEL)));
		assertTrue(onEdt(form::isShowing));
		close(form);
		answer(text(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_SAVE));
		// Answering Save closes the form, and dog must then be in the table.
		waitFor("the pending card in the table", () -> !form.isShowing() && rows(ed).contains("dog|Hund|true"));
	}

	@Test
	public void renamingAListNotSavedYetRenamesItOnlyInTheEditorUntilSaved() {
		File ws = newWorkspace(UNIT1);
		menu(open(ws, "unit1"), text(Language.GUI_VOCABULARY_EDITOR_MENU_NEW_VOCLIST));
		input("Draft");
		Window form = titled(text(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		// Cancelling the language form leaves an unsaved, empty list in a new editor.
		press(form, Language.CANCEL);
		VocabularyEditor fresh = onEdt(() -> VocabularyEditor.getInstance());
		menu(fresh, text(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST));
		input("Final");
		waitFor("the new name in the header", () -> header(fresh).contains("(Final"));
		// Renaming an unsaved list writes no file.
		assertFalse(new File(ws, "vocabulary/Final.txt").exists());
		// a card whose active box is still being edited when the new list is saved
		press(fresh, Language.GUI_VOCABULARY_EDITOR_BUTTON_ADD_VOCABULARY);
		EditSingleVocabulary add = (EditSingleVocabulary) window(EditSingleVocabulary.class);
		fill(add, "dog", "Hund");
		press(add, Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON2);
		waitFor("dog in the table", () -> rows(fresh).contains("dog|Hund|true"));
		onEdt(() -> {
			JTable t = table(fresh);
			// Leaves the active check box in edit mode and unticked, so the save must take that
			// edit: the card is written with '#'.
			t.editCellAt(rows(fresh).indexOf("dog|Hund|true"), 2);
			((JCheckBox) t.getEditorComponent()).setSelected(false);
		});
		press(fresh, Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		waitFor("Final to be written", () -> new File(ws, "vocabulary/Final.txt").exists());
		// The header's language and category fields stay empty, since the form was cancelled.
		assertList(new File(ws, "vocabulary/Final.txt"), "{{{Final}}}{{{}}}{{{}}}{{{}}}\n#{dog} : {Hund}");
		// The old name Draft is never written to disk.
		assertFalse(new File(ws, "vocabulary/Draft.txt").exists());
	}

	@Test
	public void aChangeThatLeavesFiftyEntriesShowsTheLongListWarning() {
		File ws = newWorkspace();
		StringBuilder cards = new StringBuilder("{{{Long}}}{{{English}}}{{{Deutsch}}}{{{}}}\n");
		// 51 cards, one more than the warning's number.
		for (int i = 0; i < 51; i++)
			cards.append("{w" + i + "} : {v" + i + "}\n");
		write(ws, "vocabulary/long.txt", cards.toString());
		VocabularyEditor ed = open(ws, "long");
		AbstractButton warning = onEdt(() -> button(ed, "!"));
		assertFalse(onEdt(warning::isVisible));
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		// The warning button appears once the list has 50 cards.
		waitFor("the warning button", warning::isVisible);
		click(warning);
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_INFO_TOO_MANY_WORDS1) + 50 + text(Language.GUI_VOCABULARY_EDITOR_INFO_TOO_MANY_WORDS2), answer(text(Language.OK)));
	}

	@Test
	public void aCellSetInTheTableKeepsItsCardAndShowsInItsOwnColumn() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		TableModel model = table(ed).getModel();
		// ant's second side set to the empty braces: ant stays a card
		onEdt(() -> model.setValueAt("{}", 0, 1));
		// a first side without braces set in the empty row shows in the first column only
		onEdt(() -> model.setValueAt("owl", model.getRowCount() - 1, 0));
		assertEquals(Arrays.asList("ant||true", "bird|Vogel|true", "cat|Katze|false", "owl||false", "||false"), rows(ed));
	}

	@Test
	public void ctrlDownFromTheFourthFieldShowsTheMoreSynonymRowsOnlyOnce() {
		VocabularyEditor ed = open(newWorkspace(UNIT1), "unit1");
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_ADD_VOCABULARY);
		EditSingleVocabulary form = (EditSingleVocabulary) window(EditSingleVocabulary.class);
		AbstractButton save = onEdt(() -> button(form, text(Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON2)));
		// the fields in their order: lang1 and lang2 of each synonym row, the fourth row's lang1 is the seventh
		ctrlArrow(onEdt(() -> fields(form).get(6)), KeyEvent.VK_DOWN);
		// Twenty fields after Ctrl+Down means more synonym rows were shown, with the focus on the
		// fifth row's first side.
		waitFor("the fifth field to have the focus", () -> fields(form).size() == 20 && fields(form).get(8).isFocusOwner());
		// The Save button's position is taken so a later check can see whether the layout grew
		// again.
		int y = onEdt(save::getY);
		ctrlArrow(onEdt(() -> fields(form).get(8)), KeyEvent.VK_UP);
		waitFor("the fourth field to have the focus", () -> fields(form).get(6).isFocusOwner());
		ctrlArrow(onEdt(() -> fields(form).get(6)), KeyEvent.VK_DOWN);
		waitFor("the fifth field to have the focus again", () -> fields(form).get(8).isFocusOwner());
		// The same height proves the second Ctrl+Down added no more rows.
		assertEquals(y, (int) onEdt(save::getY));
	}

	// ---- helpers

	/** Puts the focus into the field and presses Ctrl and the arrow key there. */
	static void ctrlArrow(JTextField field, int arrow) {
		// The key goes to the focus owner, so the field must hold the focus first.
		onEdt(() -> field.requestFocus());
		waitFor("the field to have the focus", field::isFocusOwner);
		key(field, arrow, InputEvent.CTRL_DOWN_MASK);
	}

	/** Starts the program on that list and opens the editor with the start tab's "Edit list" button. */
	static VocabularyEditor open(File ws, String list) {
		// The program opens the list named on the second line of .lastused.
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\n" + list + "\n");
		return editor(start());
	}

	static JTable table(VocabularyEditor ed) {
		return onEdt(() -> ed.getMyTable().getTable());
	}

	static String header(VocabularyEditor ed) {
		// The header label is the one starting with the header text and " (".
		return onEdt(() -> find(ed, JLabel.class, l -> l.getText() != null && l.getText().startsWith(text(Language.GUI_VOCABULARY_EDITOR_HEADER) + " (")).getText());
	}

	/** The rows as shown: "lang1|lang2|active". */
	static List<String> rows(VocabularyEditor ed) {
		return onEdt(() -> {
			// Reads the view, so sorting and search filtering apply, and the empty last row is
			// included.
			JTable t = ed.getMyTable().getTable();
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < t.getRowCount(); r++)
				rows.add(t.getValueAt(r, 0) + "|" + t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2));
			return rows;
		});
	}

	/** One column of the filled rows (the empty last row left out). */
	static List<String> column(VocabularyEditor ed, int c) {
		List<String> col = new ArrayList<String>();
		for (String r : rows(ed))
			if (!r.startsWith("||"))
				col.add(r.split("\\|")[c]);
		return col;
	}

	static void sortBy(VocabularyEditor ed, int column) {
		JTable t = table(ed);
		mouse(t.getTableHeader(), onEdt(() -> t.getTableHeader().getHeaderRect(column)), 1);
		// The empty event-thread task returns only after events queued before it have run, so the
		// click is handled before the caller reads the new order.
		onEdt(() -> null);
	}

	static void doubleClick(JTable t, int row) {
		// A click count of 2 on the row's first cell makes the double click.
		mouse(t, onEdt(() -> t.getCellRect(row, 0, true)), 2);
	}

	/** The form's text fields in their order: lang1 and lang2 of the first synonym come first. */
	static List<JTextField> fields(Container form) {
		return all(form, JTextField.class, f -> true);
	}

	static void fill(EditSingleVocabulary form, String lang1, String lang2) {
		onEdt(() -> {
			fields(form).get(0).setText(lang1);
			fields(form).get(1).setText(lang2);
		});
	}

	static void select(VocabularyEditor ed, int row) {
		onEdt(() -> table(ed).setRowSelectionInterval(row, row));
	}

	/** Opens the add form, fills in a card and clicks "Add next entry". */
	static EditSingleVocabulary addNext(VocabularyEditor ed, String lang1, String lang2) {
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_ADD_VOCABULARY);
		EditSingleVocabulary form = (EditSingleVocabulary) window(EditSingleVocabulary.class);
		fill(form, lang1, lang2);
		press(form, Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON1);
		// The cleared first field shows the card was taken and the form is ready for the next one.
		waitFor("the form to be empty for the next card", () -> fields(form).get(0).getText().isEmpty());
		return form;
	}

	/** Deletes the first row and saves; returns the list as it was before. */
	static String deleteFirstAndSave(VocabularyEditor ed, File list) {
		// The content before the delete is returned, and the wait needs it to see the save.
		String before = read(list);
		select(ed, 0);
		press(ed, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		press(ed, Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		waitFor("the list to be saved", () -> !read(list).equals(before));
		return before;
	}

	static List<String> texts(Container form) {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (JTextField f : fields(form))
				texts.add(f.getText());
			return texts;
		});
	}

	/** Fills the language form (language 1, language 2, category, remember) and clicks OK. */
	static void setLanguages(Window form, String lang1, String lang2, String category, boolean remember) {
		onEdt(() -> {
			List<JTextField> f = fields(form);
			f.get(0).setText(lang1);
			f.get(1).setText(lang2);
			f.get(2).setText(category);
			// The first check box is the form's "remember" option.
			find(form, JCheckBox.class, c -> true).setSelected(remember);
		});
		// OK is pressed after the fields are set on the event thread.
		press(form, Language.OK);
	}
}
