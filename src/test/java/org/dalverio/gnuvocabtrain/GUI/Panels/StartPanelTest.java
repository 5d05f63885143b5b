/*
 * Tests drive the start tab through the main window. startWithLists writes two profiles, two lists
 * sharing their languages and a French list, marks the "writing" profile and unit1 as last used,
 * and starts the program. After each choice, the tests read .lastused, which holds the profile on
 * the first line and the list's file name on the second.
 */
package org.dalverio.gnuvocabtrain.GUI.Panels;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsPanel;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsTableModel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

/** The start tab, driven through the main window as RunGUI builds it. */
public class StartPanelTest extends GuiTestSupport {

	private File ws;
	private RunGUI frame;

	private static final String UNIT1 = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n{cat} : {Katze}\n";
	private static final String UNIT2 = "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{tree} : {Baum}\n{dog} : {Hund}\n";

	/**
	 * Starts the program in a workspace with the profiles "writing" and "oral", two lists of the same
	 * languages and one of others; "writing" and unit1 in use.
	 */
	private void startWithLists() {
		ws = newWorkspace();
		write(ws, "config/writing.gvt", "oral : false\nubox : false\nsynonyms : 2");
		write(ws, "config/oral.gvt", "oral : true\nubox : false\nsynonyms : 2");
		write(ws, "vocabulary/unit1.txt", UNIT1);
		write(ws, "vocabulary/unit2.txt", UNIT2);
		// This list uses other languages than unit1 and unit2.
		write(ws, "vocabulary/french.txt", "{{{Voc FR}}}{{{Francais}}}{{{Deutsch}}}{{{}}}\n{chat} : {Katze}\n");
		write(ws, "config/.lastused", "writing\nunit1\n");
		frame = start();
	}

	@Test
	public void choosingAProfileSwitchesThePlayTabsToItsMode() {
		startWithLists();
		chooseProfile(frame, "oral");
		// Only the profile line changes; the list stays unit1.
		assertEquals("oral\nunit1", lastused());
		PlayPanel play = startPlay(frame, 1);
		String show = text(Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION);
		// In oral mode, the play tab shows the Show solution button.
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
	public void practiseNowInTheStatisticsWindowMakesThatListCurrent() {
		startWithLists();
		press(frame, Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE);
		Window stats = window(StatisticsPanel.class);
		JTable table = onEdt(() -> find(stats, JTable.class, t -> true));
		// The row whose list column contains "Unit 2" is searched for; -1 stands for no such row.
		int row = onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, StatisticsTableModel.VOCLIST).toString().contains("Unit 2"))
					return r;
			return -1;
		});
		// A single click on that row's practise-now cell chooses the list.
		mouse(table, onEdt(() -> table.getCellRect(row, StatisticsTableModel.PRACTICENOW, true)), 1);
		waitFor("the statistics window to close", () -> !stats.isShowing());
		// The profile stays; the list becomes unit2.
		assertEquals("writing\nunit2", lastused());
		assertEquals("unit2", chosenList(frame));
	}

	// ---- helpers ----

	private String lastused() {
		// trim drops the trailing newline written after the list name.
		return read(new File(ws, "config/.lastused")).trim();
	}

	/** Waits for the vocabulary editor showing this list. */
	private static void editorShows(String listName) {
		// The header ends in the list name followed by a comma, so "Unit 2" does not match an
		// editor on "Unit 20".
		String header = text(Language.GUI_VOCABULARY_EDITOR_HEADER) + " (" + listName + ",";
		waitFor("the editor on " + listName, () -> find(VocabularyEditor.class) != null
				&& find((Container) find(VocabularyEditor.class), JLabel.class, l -> l.getText() != null && l.getText().startsWith(header)) != null);
	}
}
