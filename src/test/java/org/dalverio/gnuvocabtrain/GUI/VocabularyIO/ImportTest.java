/*
 * Imports whole vocabulary lists from every supported file format, plus chosen words from another
 * list, by driving the editor's import windows and checking the files written. Each test builds a
 * workspace, starts the program in the vocabulary editor, and picks an input file through the
 * import window. It then waits for the list file, its line in config/.stats and the editor's
 * header label. The private helpers must run in order: writeInput creates the file,
 * chooseInImportWindow opens the window and picks it, and clickImport starts the import.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.GUI.ConfigBox.ConfigBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

/** Import of whole lists in every offered format (W4, issue 8) and of chosen words from another list (W5). */
public class ImportTest extends GuiTestSupport {

	/**
	 * Header of the workspace list unit1, four triple-brace fields: name, first language, second
	 * language, category.
	 */
	private static final String HEADER = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n";
	/**
	 * Pauker lesson with two cards; the second front side holds a line break, which PAUKER_LIST
	 * expects joined by a space into "to go away".
	 */
	private static final String PAUKER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Lesson LessonFormat=\"1.7\">\n<Batch>\n"
			+ "<Card>\n<FrontSide Orientation=\"LTR\">\n<Text>house</Text>\n</FrontSide>\n<ReverseSide>\n<Text>Haus</Text>\n</ReverseSide>\n</Card>\n"
			+ "<Card>\n<FrontSide>\n<Text>to go\naway</Text>\n</FrontSide>\n<ReverseSide>\n<Text>weggehen</Text>\n</ReverseSide>\n</Card>\n"
			+ "</Batch>\n</Lesson>\n";
	/**
	 * Cards expected from PAUKER, shared by the plain .pau, the gzipped .pau.gz and the .xml
	 * input, so all three must give the same list.
	 */
	private static final String PAUKER_LIST = "{house} : {Haus}\n{to go away} : {weggehen}";

	// input file, its text (encoded by writeInput), the list file expected (header, then the cards in any order)
	private static final String[][] FORMATS = {
			{ "native.txt", "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{chest} : {Brust, Brustkorb}, {Kiste, Truhe}\n#{cellar} : {Keller}\n"
					+ "{to go} : {gehen}{{{memo en-de}}}{{{memo de-en}}}\nplain, words : ohne, Klammern\n{bank} : {Bank}\n{bank} : {Ufer}\n",
					"{{{native}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{chest} : {Brust, Brustkorb}, {Kiste, Truhe}\n#{cellar} : {Keller}\n"
							+ "{to go} : {gehen}{{{memo en-de}}}{{{memo de-en}}}\n{plain, words} : {ohne, Klammern}\n{bank} : {Bank}\n{bank} : {Ufer}" },
			{ "wordsreminder.txt", "house=Haus\ngo,walk=gehen\n", "{{{wordsreminder}}}{{{}}}{{{}}}{{{}}}\n{go, walk} : {gehen}\n{house} : {Haus}" },
			{ "unit2.txt.1.bak", "{{{English}}}{{{Deutsch}}}{{{}}}\nhouse : Haus\n", "{{{unit2}}}{{{English}}}{{{Deutsch}}}{{{}}}\n{house} : {Haus}" },
			{ "vocabtrainer.vtl3", "<?xml version=\"1.0\" encoding=\"utf-16\"?>\r\n<Vokabeldatensatz>\r\n  <Datensatz>\r\n    <Vokabeln>\r\n"
					+ "      <string>house</string>\r\n      <string>home</string>\r\n    </Vokabeln>\r\n    <Uebersetzungen>\r\n"
					+ "      <string>Haus</string>\r\n    </Uebersetzungen>\r\n    <Kommentare>\r\n      <string>a building</string>\r\n"
					+ "    </Kommentare>\r\n  </Datensatz>\r\n</Vokabeldatensatz>\r\n",
					"{{{vocabtrainer}}}{{{}}}{{{}}}{{{}}}\n{house, home} : {Haus}{{{a building}}}{{{a building}}}" },
			{ "vocup.csv", "English\tDeutsch\r\n\r\nhouse=home\tHaus\r\ngo\tgehen=laufen\r\n",
					"{{{vocup}}}{{{English}}}{{{Deutsch}}}{{{}}}\n{house, home} : {Haus}\n{go} : {gehen, laufen}" },
			{ "office.csv", "English;Deutsch\nhouse, home;Haus\n\"a;b\";\"say \"\"hi\"\"\"\n",
					"{{{office}}}{{{English}}}{{{Deutsch}}}{{{}}}\n{house, home} : {Haus}\n{a\\;b} : {say \"hi\"}" },
			{ "pauker.pau", PAUKER, "{{{pauker}}}{{{}}}{{{}}}{{{}}}\n" + PAUKER_LIST },
			{ "paukerzip.pau.gz", PAUKER, "{{{paukerzip}}}{{{}}}{{{}}}{{{}}}\n" + PAUKER_LIST },
			{ "paukerxml.xml", PAUKER, "{{{paukerxml}}}{{{}}}{{{}}}{{{}}}\n" + PAUKER_LIST },
			{ "ascii.asc", "house; home\nHaus\nGeb\u00e4ude\nx\nx\nx\nx\nx\n0\nx\nKatze\ncat\n\nx\nx\nx\nx\nx\n-1\nx\n",
					"{{{ascii}}}{{{}}}{{{}}}{{{}}}\n{house, home} : {Haus, Geb\u00e4ude}\n{cat} : {Katze}" } };

	/**
	 * The list name comes from the input file name, not its header: native.txt holds "Unit 2" but
	 * must become the list "native", and unit2.txt.1.bak becomes "unit2".
	 */
	@Test
	public void importsAWholeListFromEachFormat() throws Exception {
		File ws = startInEditor();
		for (String[] format : FORMATS) {
			File in = writeInput(ws, format[0], format[1]);
			// Takes the name out of the expected header, e.g. "{{{native}}}{{{English}}}..." gives
			// substring(3, 9) = "native", which also names the list file.
			String name = format[2].substring(3, format[2].indexOf("}}}"));
			boolean office = format[0].equals("office.csv");
			// For the office CSV a null name is passed, so the helper does not wait for a file
			// name label before the confirm question is answered.
			chooseInImportWindow(in, office ? null : in.getName());
			if (office) {
				// not a Vocup file: the user confirms an office CSV, first imports it without a name, then names it and sets its options
				assertEquals(text(Language.GUI_IMPORT_VOCABULARY_LIST_OFFICE_FILE_QUESTION), answer("Yes"));
				Window panel = window(ImportVocabularyListPanel.class);
				JTextField field = onEdt(() -> find(panel, JTextField.class, f -> true));
				onEdt(() -> field.setText(""));
				// An empty name field must be refused with NO_INPUT before the real name is typed.
				clickImport();
				assertEquals(text(Language.NO_INPUT), answer("OK"));
				onEdt(() -> field.setText(name));
				clickImport();
				Window options = titled(text(Language.GUI_IMPORT_VOCABULARY_LIST_OFFICE_FILE_TITLE));
				// The separator combo box is found by its first item "," and set to ";" to match
				// the office sample.
				onEdt(() -> find(options, JComboBox.class, c -> ",".equals(c.getItemAt(0))).setSelectedItem(";"));
				press(options, Language.OK);
			} else
				clickImport();
			File list = new File(ws, "vocabulary/" + name + ".txt");
			waitFor(format[0] + " imported", list::exists);
			assertList(list, format[2]);
			// Card count is the expected lines minus the header; for native that is 7 - 1 = 6,
			// with the inactive #{cellar} counted as a card.
			int cards = format[2].split("\n").length - 1;
			// name, languages, category
			String[] h = format[2].substring(3, format[2].indexOf("}}}\n")).split("\\}\\}\\}\\{\\{\\{", -1);
			// Expected stats line: name, three zeroed statistics, card count, category, first
			// language, second language, then the name again.
			String stats = name + ";0;0;0.0;" + cards + ";" + h[3] + ";" + h[1] + ";" + h[2] + ";" + name;
			assertTrue(format[0] + ": " + stats, Arrays.asList(read(new File(ws, "config/.stats")).split("\n")).contains(stats));
			// The editor must reopen on the new list, seen by its header label holding "(name,
			// cards ".
			waitFor("the editor on " + name, () -> VocabularyEditor.getInstance().isShowing()
					&& find(VocabularyEditor.getInstance(), JLabel.class, l -> l.getText().contains("(" + name + ", " + cards + " ")) != null);
		}
	}

	@Test
	public void importsAVtl2ListOfCardsAndRefusesOneWithout() throws Exception {
		File ws = startInEditor();
		// A .vtl2 file with no '|'-separated cards is refused with the unknown-format message, so
		// no file name is waited for.
		chooseInImportWindow(writeInput(ws, "notes.vtl2", "a word list\r\nwithout any cards\r\n"), null);
		assertEquals(text(Language.GUI_IMPORT_VOCABULARY_LIST_INFO_UNKNOWN_FORMAT), answer("OK"));
		File in = writeInput(ws, "cards.vtl2", "house|home||Haus|Heim|\r\ncat|||Katze|\r\n");
		chooseInImportWindow(in, in.getName());
		clickImport();
		File list = new File(ws, "vocabulary/cards.txt");
		waitFor("the vtl2 list imported", list::exists);
		assertList(list, "{{{cards}}}{{{}}}{{{}}}{{{}}}\n{cat} : {Katze}\n{house, home} : {Haus, Heim}");
		// The refused file must leave no list behind.
		assertFalse(new File(ws, "vocabulary/notes.txt").exists());
	}

	@Test
	public void importsTheChosenWordsFromAnotherList() throws Exception {
		File ws = newWorkspace(HEADER + "{house} : {Haus}\n"), unit1 = new File(ws, "vocabulary/unit1.txt");
		press(chooseAnimals(ws), Language.GUI_IMPORT_FROM_VOCFILE_PANEL_NEXT);
		Window step2 = window(VocabularyImportEditor.class);
		// untick all, then tick dog and the inactive mouse
		JTable table = onEdt(() -> find(step2, JTable.class, JTable::isShowing));
		// Selecting all and deactivating clears every tick before the wanted rows are chosen.
		press(step2, Language.GUI_VOCABULARY_IMPORT_EDITOR_SELECT_ALL);
		press(step2, Language.GUI_VOCABULARY_IMPORT_EDITOR_DEACTIVATE_SELECTED);
		onEdt(() -> {
			table.clearSelection();
			// Every row not holding "cat" is selected, which takes in dog and the inactive mouse.
			for (int i = 0; i < table.getRowCount(); i++)
				if (!String.valueOf(table.getValueAt(i, 0)).contains("cat"))
					table.addRowSelectionInterval(i, i);
		});
		press(step2, Language.GUI_VOCABULARY_IMPORT_EDITOR_ACTIVATE_SELECTED);
		press(step2, Language.GUI_VOCABULARY_IMPORT_EDITOR_IMPORT);
		waitFor("the import window to close", () -> !step2.isShowing());
		// Import only changes the editor's table, so the list must be saved before the file can
		// hold Hund.
		press(VocabularyEditor.getInstance(), Language.GUI_VOCABULARY_EDITOR_MENU_SAVE);
		waitFor("the list saved", () -> read(unit1).contains("Hund"));
		// The expected list keeps the '#' on mouse, as in animals.txt, although its row was ticked
		// for import.
		assertList(unit1, HEADER + "{house} : {Haus}\n{dog} : {Hund}\n#{mouse} : {Maus}");
	}

	@Test
	public void aListGoneFromTheDiskOpensTheImportWindowWithoutWords() throws Exception {
		File ws = newWorkspace(HEADER + "{house} : {Haus}\n");
		Window step1 = chooseAnimals(ws);
		// The chosen list's file is deleted between the two steps, so step 2 must cope with a list
		// that is gone.
		assertTrue(new File(ws, "vocabulary/animals.txt").delete());
		press(step1, Language.GUI_IMPORT_FROM_VOCFILE_PANEL_NEXT);
		Window step2 = window(VocabularyImportEditor.class);
		JTable table = onEdt(() -> find(step2, JTable.class, JTable::isShowing));
		// The only row left is the empty one; the next assertion proves there is no other row.
		assertEquals("", onEdt(() -> String.valueOf(table.getValueAt(table.getRowCount() - 1, 0))));
		assertEquals(1, (int) onEdt(table::getRowCount));
	}

	@Test
	public void aListImportedAfterTheSettingsWereClosedShowsOnTheStartTab() throws Exception {
		File ws = newWorkspace(HEADER + "{house} : {Haus}\n");
		RunGUI frame = start();
		editor(frame);
		importList(writeInput(ws, "first.txt", HEADER + "{cat} : {Katze}\n"));
		waitFor("the first list on the start tab", () -> listsInTree(frame).contains("first"));
		close(VocabularyEditor.getInstance());
		// closing the settings rebuilds the main window
		press(frame, Language.GUI_CONFIG_PANEL_SETTINGS);
		close(window(ConfigBox.class));
		waitFor("the settings to close", () -> find(ConfigBox.class) == null);
		editor(frame);
		importList(writeInput(ws, "second.txt", HEADER + "{dog} : {Hund}\n"));
		// The stats line is awaited first, so the tree check runs after the second list has been
		// saved.
		waitFor("the second list saved", () -> stats(ws, "second") != null);
		waitFor("the second list on the start tab", () -> listsInTree(frame).contains("second"));
	}

	/** Writes the list Animals, starts the program and chooses Animals in the editor's "Import words from a list" window. */
	private static Window chooseAnimals(File ws) {
		// The Animals list has two active cards and the inactive mouse, which the word-import
		// tests need.
		write(ws, "vocabulary/animals.txt", "{{{Animals}}}{{{English}}}{{{Deutsch}}}{{{Zoo}}}\n{cat} : {Katze}\n{dog} : {Hund}\n#{mouse} : {Maus}\n");
		menu(editor(start()), text(Language.GUI_VOCABULARY_EDITOR_MENU_IMPORT_WORDS_FROM_LIST));
		Window step1 = window(ImportFromVocabularyListPanel.class);
		onEdt(() -> {
			JComboBox<?> lists = find(step1, JComboBox.class, c -> true);
			// Selects every combo entry containing "Animals" in turn; the last match stays chosen.
			for (int i = 0; i < lists.getItemCount(); i++)
				if (String.valueOf(lists.getItemAt(i)).contains("Animals"))
					lists.setSelectedIndex(i);
		});
		return step1;
	}

	private static void importList(File in) {
		chooseInImportWindow(in, in.getName());
		clickImport();
	}

	/** Starts the program on the list unit1 and opens the editor with the start tab's "Edit list". */
	private static File startInEditor() {
		File ws = newWorkspace(HEADER + "{house} : {Haus}\n");
		editor(start());
		return ws;
	}

	/** Opens the editor's "Import whole list" window, chooses the file and waits for the name shown (unless null). */
	private static void chooseInImportWindow(File in, String shown) {
		// The editor instance is read on the event thread before its menu is used.
		menu(onEdt(() -> VocabularyEditor.getInstance()), text(Language.GUI_VOCABULARY_EDITOR_MENU_IMPORT_WHOLE_LIST));
		Window panel = window(ImportVocabularyListPanel.class);
		press(panel, Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_CHOOSE_FILE);
		chooseFile(in);
		// A null name skips the wait, for files refused or named later.
		if (shown != null)
			waitFor("the chosen file", () -> find(panel, JLabel.class, l -> shown.equals(l.getText())) != null);
	}

	private static void clickImport() {
		Window panel = window(ImportVocabularyListPanel.class);
		press(panel, Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_IMPORT);
	}

	/** Writes an input file in its format's encoding: UTF-16 for Vocup and the vocabulary trainer lists, ISO-8859-1 for .asc, gzip for .gz. */
	private static File writeInput(File ws, String name, String text) throws Exception {
		// Names ending in ".vtl" plus one character (vtl2, vtl3) or exactly "vocup.csv" get
		// UTF-16; ".asc" gets ISO-8859-1; all others, office.csv included, get UTF-8.
		byte[] bytes = text.getBytes(name.matches(".*\\.vtl.|vocup\\.csv") ? StandardCharsets.UTF_16 : name.endsWith(".asc") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		if (name.endsWith(".gz")) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			// try-with-resources closes the gzip stream, writing its trailer before toByteArray
			// reads the bytes.
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write(bytes);
			}
			bytes = gz.toByteArray();
		}
		// Inputs go into the workspace's in/ folder; mkdirs creates it on first use.
		File f = new File(ws, "in/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}
}
