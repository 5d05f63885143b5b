package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

/** Export of a list as txt and csv (W6) and the printer-friendly HTML list (W7). */
public class ExportTest extends GuiTestSupport {

	private static final String LIST = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{the house, a home} : {das Haus}, {ein Heim}\n"
			+ "{Zebra} : {Zebra}\n{apple} : {Apfel}\n#{say \"hi\"} : {sag \"hallo\"}\n#{apple} : {Apfelbaum}\n";

	@Test
	public void exportsTheListAsTxt() {
		File ws = startInEditor();
		File out = new File(ws, "out/copy.txt");
		exportTo(out, "*.txt");
		waitFor("the export", () -> out.exists() && find(ExportVocabularyListPanel.class) == null);
		assertEquals(LIST, read(out));
	}

	@Test
	public void exportsTheListAsCsvSortedWithLanguagesAndQuotes_EachCardOnItsOwnLine() {
		File ws = startInEditor();
		File out = new File(ws, "out/copy");
		exportTo(out, "*.csv");
		assertEquals(text(Language.GUI_EXPORT_VOCABULARY_LIST_CSV_DONE), answer("OK"));
		assertEquals("English;Deutsch\n;\na home, the house;das Haus, ein Heim\napple;Apfel\napple;Apfelbaum\n\"say \"\"hi\"\"\";\"sag \"\"hallo\"\"\"\nZebra;Zebra\n",
				read(new File(ws, "out/copy.csv")));
	}

	@Test
	public void writesThePrinterFriendlyListOfTheEditorsActiveCardsWithItsStyleSheet() {
		File ws = newWorkspace(LIST);
		// a word with a placeholder in angle brackets, as dictionaries write it
		write(ws, "vocabulary/food.txt", LIST.replace("Unit 1", "Food").replace("{apple}", "{apple <fruit>}"));
		// the page's file exists already
		write(ws, "out/food.html", "old");
		editor(start());
		// the editor switches from unit1 to Food, whose file name the page takes
		menu(VocabularyEditor.getInstance(), "Food");
		waitFor("the editor on Food", () -> find(VocabularyEditor.getInstance(), JLabel.class, l -> l.getText().contains("(Food, ")) != null);
		// an unsaved change in the editor counts: Zebra is deactivated there
		onEdt(() -> {
			JTable table = VocabularyEditor.getInstance().getMyTable().getTable();
			for (int i = 0; i < table.getRowCount(); i++)
				if (String.valueOf(table.getValueAt(i, 0)).contains("Zebra"))
					table.setRowSelectionInterval(i, i);
		});
		press(VocabularyEditor.getInstance(), Language.GUI_VOCABULARY_EDITOR_BUTTON_ACTIVATE_SELECTED);
		menu(VocabularyEditor.getInstance(), text(Language.GUI_VOCABULARY_EDITOR_MENU_CREATE_PRINTER_FRIENDLY_FILE));
		Window creator = window(HTMLListCreator.class);
		choose(creator, Language.GUI_HTMLLISTCREATOR_SELECTVOC_ACTIVE);
		choose(creator, Language.GUI_HTMLLISTCREATOR_CSS_EXTRA_FILE);
		press(creator, Language.GUI_HTMLLISTCREATOR_SET_DESTINATION_FILE);
		chooseFile(new File(ws, "out/food"));
		waitFor("the destination", () -> find(creator, AbstractButton.class, b -> b.getText().equals("food.html")) != null);
		// closing the question whether to overwrite it writes nothing; Yes overwrites it
		press(creator, Language.GUI_HTMLLISTCREATOR_EXPORT);
		JDialog overwrite = optionPane();
		close(overwrite);
		waitFor("the question to close", () -> !overwrite.isShowing());
		assertEquals("old", onEdt(() -> read(new File(ws, "out/food.html"))));
		press(creator, Language.GUI_HTMLLISTCREATOR_EXPORT);
		answer(text(Language.YES_UPPER_CASE));
		answer(text(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_CLOSE_DIALOG));
		String html = read(new File(ws, "out/food.html"));
		assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<title>food</title>") && html.contains("<h1>food</h1>")
				&& html.contains("href=\"style.css\"") && !html.contains("<style>"));
		String[] rows = html.split("\t\t\t<tr");
		assertEquals(html, 4, rows.length); // the header row and the two cards still active
		assertTrue(rows[1], rows[1].contains("English") && rows[1].contains("Deutsch"));
		for (int i = 2; i < 4; i++)
			assertTrue(rows[i], rows[i].startsWith(i % 2 == 0 ? " class=\"tr1\">" : " class=\"tr2\">"));
		assertTrue(html, html.contains("<td class=\"leftcol\"><span class=\"group0\">apple &lt;fruit&gt;</span></td><td class=\"rightcol\"><span class=\"group0\">Apfel</span></td>")
				&& html.contains("<span class=\"group0\">das Haus</span>, <span class=\"group1\">ein Heim</span></td>") && !html.contains("hallo") && !html.contains("Zebra"));
		assertTrue(read(new File(ws, "out/style.css")).contains("span.group0"));
	}

	/** Starts the program on the list unit1 and opens the editor with the start tab's "Edit list". */
	private static File startInEditor() {
		File ws = newWorkspace(LIST);
		new File(ws, "out").mkdirs();
		editor(start());
		return ws;
	}

	/** Opens the editor's export window for its list, chooses the file of that type in the save chooser and exports. */
	private static void exportTo(File out, String type) {
		menu(VocabularyEditor.getInstance(), text(Language.GUI_VOCABULARY_EDITOR_MENU_EXPORT_LIST));
		Window panel = window(ExportVocabularyListPanel.class);
		press(panel, Language.GUI_EXPORT_VOCABULARY_LIST_SELECT);
		waitFor("the save chooser", () -> chooser() != null);
		// the user picks the file type in the chooser
		later(() -> {
			JFileChooser fc = chooser();
			fc.setFileFilter(Arrays.stream(fc.getChoosableFileFilters()).filter(f -> f.getDescription().equals(type)).findFirst().get());
		});
		chooseFile(out);
		waitFor("the chosen file", () -> find(panel, JLabel.class, l -> l.getText().startsWith(out.getName())) != null);
		press(panel, Language.GUI_EXPORT_VOCABULARY_LIST_EXPORT_OK);
	}

	/** Selects the entry with this text in the combo box that offers it. */
	private static void choose(Window w, String key) {
		onEdt(() -> find(w, JComboBox.class, c -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (text(key).equals(c.getItemAt(i)))
					return true;
			return false;
		}).setSelectedItem(text(key)));
	}
}
