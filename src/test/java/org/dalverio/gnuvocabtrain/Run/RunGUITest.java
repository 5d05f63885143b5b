package org.dalverio.gnuvocabtrain.Run;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.Panels.MemoryPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

public class RunGUITest extends GuiTestSupport {

	static final String UNIT1 = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n{cat} : {Katze}\n{dog} : {Hund}\n";

	/** A workspace whose current list is unit1 (three cards). */
	public static File unit1() {
		File ws = newWorkspace();
		write(ws, "vocabulary/unit1.txt", UNIT1);
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nunit1\n");
		return ws;
	}

	public static JTabbedPane tabs(RunGUI frame) {
		return (JTabbedPane) frame.getContentPane();
	}

	/** The user closes the main window. */
	public static void close(RunGUI frame) {
		later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

	/** Starts practising on that tab, answers the first card, returns the tab's panel. */
	public static PlayPanel answerOnTab(RunGUI frame, int tab, String answer) {
		onEdt(() -> tabs(frame).setSelectedIndex(tab));
		PlayPanel play = (PlayPanel) onEdt(() -> tabs(frame).getComponentAt(tab));
		click(onEdt(() -> button(play, text(Language.GUI_PLAY_PANEL_START))));
		waitFor("a card", () -> find(play, JTextField.class, Component::isShowing) != null);
		onEdt(() -> find(play, JTextField.class, Component::isShowing).setText(answer));
		click(onEdt(() -> button(play, text(Language.GUI_PLAY_PANEL_SUBMIT_BUTTON))));
		return play;
	}

	/** The texts of the showing labels under root that have text, in layout order. */
	static List<String> labels(Container root) {
		List<String> texts = new ArrayList<String>();
		find(root, JLabel.class, l -> l.isShowing() && !l.getText().isEmpty() && !texts.add(l.getText()));
		return texts;
	}

	@Test
	public void firstStartOfAnInstallInAReadOnlyFolderMakesTheWorkspaceAtHome() {
		// the stored workspace is gone, and a write probe that cannot be deleted makes the program
		// folder read-only (the tests run as root, which file modes don't stop)
		File gone = newWorkspace();
		for (String d : new String[] { "config", "vocabulary", "backup", "" })
			new File(gone, d).delete();
		File probe = new File(Config.here(), "checkwrite");
		write(probe, "x", "");
		File home = new File("target/workspaces/home" + System.nanoTime()).getAbsoluteFile();
		home.mkdirs();
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			RunGUI frame = start();
			File ws = new File(home, "gnuVocabTrain");
			for (String d : new String[] { "config", "vocabulary", "backup" })
				assertTrue(d, new File(ws, d).isDirectory());
			assertTrue(read(new File(ws, "vocabulary/example.txt")).startsWith("{{{example}}}{{{English}}}{{{Deutsch}}}"));
			assertTrue(new File(ws, "config/.stats").exists());

			JTabbedPane tabs = tabs(frame);
			assertEquals(Arrays.asList(text(Language.GUI_CONFIG_PANEL_TITLE), "English \u25ba Deutsch", "Deutsch \u25ba English",
					text(Language.SHAKEITBABY), ""), onEdt(() -> Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1),
							tabs.getTitleAt(2), tabs.getTitleAt(3), tabs.getTitleAt(4))));
			assertNotNull(onEdt(() -> tabs.getIconAt(4)));
			assertEquals(Arrays.asList(StartPanel.class, PlayPanel.class, PlayPanel.class, PlayPanel.class, MemoryPanel.class),
					onEdt(() -> Arrays.stream(tabs.getComponents()).map(Object::getClass).collect(Collectors.toList())));
			assertTrue(onEdt(frame::getTitle).startsWith("gnuVocabTrain 4.1 "));

			// the splash went through every step and is gone
			assertTrue(onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Splash && !w.isShowing()
					&& find((Container) w, JLabel.class, l -> "Done! :)".equals(l.getText())) != null)));
		} finally {
			System.setProperty("user.home", userHome);
			new File(probe, "x").delete();
			probe.delete();
		}
	}

	@Test
	public void closingAsksAboutTheEditorsUnsavedChangesFirst() {
		File ws = unit1();
		RunGUI frame = start();
		click(onEdt(() -> button(frame, text(Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST))));
		VocabularyEditor editor = (VocabularyEditor) window(VocabularyEditor.class);
		onEdt(() -> find(editor, JTable.class, t -> true).setRowSelectionInterval(0, 0));
		click(onEdt(() -> button(editor, text(Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE))));
		waitFor("the deletion", () -> editor.getChanges() > 0);

		int exited = exits.size();
		close(frame);
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_TEXT), answer(text(Language.CANCEL)));
		assertTrue(onEdt(editor::isVisible));
		assertEquals(exited, exits.size());

		close(frame);
		answer(text(Language.YES_UPPER_CASE));
		waitFor("the exit", () -> exits.size() > exited);
		assertEquals(0, (int) exits.get(exited));
		assertEquals(UNIT1, read(new File(ws, "vocabulary/unit1.txt")));
	}

	@Test
	public void aRunningWrittenPlayIsSavedOnCloseAndRestoredOnItsTabAtTheNextStart() {
		File ws = unit1();
		RunGUI frame = start();
		PlayPanel play = answerOnTab(frame, 2, "Haus");
		waitFor("the answer to count", () -> play.getPlay().getCountasked() > 0);
		List<String> shown = onEdt(() -> labels(play));

		int exited = exits.size();
		close(frame);
		assertEquals(text(Language.CONTINUE_HERE), answer(text(Language.YES_UPPER_CASE)));
		waitFor("the exit", () -> exits.size() > exited);
		File saved = new File(ws, "config/.continue");
		assertTrue(read(saved).startsWith("currentTab:2\n"));

		RunGUI again = start();
		assertEquals(2, (int) onEdt(() -> tabs(again).getSelectedIndex()));
		PlayPanel restored = (PlayPanel) onEdt(() -> tabs(again).getComponentAt(2));
		assertTrue(onEdt(restored::getStarted));
		assertEquals(shown, onEdt(() -> labels(restored)));
		assertFalse(saved.exists());
	}

	@Test
	public void theStartTabsTitleGreetsEarlyBirds() {
		unit1();
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(zoneWhereItIsNow(3));
			RunGUI frame = start();
			assertEquals("gnuVocabTrain 4.1 " + text(Language.DATE_GIMMICK_GOOD_MORNING), onEdt(frame::getTitle));
			onEdt(() -> tabs(frame).setSelectedIndex(1));
			assertEquals("gnuVocabTrain 4.1 (Unit 1)", onEdt(frame::getTitle));
			TimeZone.setDefault(zoneWhereItIsNow(10));
			onEdt(() -> tabs(frame).setSelectedIndex(0));
			assertEquals("gnuVocabTrain 4.1 ", onEdt(frame::getTitle));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * A time zone in which it is now hh:30 on the 5th of a month, a day without a special message
	 * (the 5th is at most 16 days away, within the reach of a zone offset).
	 */
	private static TimeZone zoneWhereItIsNow(int hour) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = c.getTimeInMillis();
		if (c.get(Calendar.DAY_OF_MONTH) > 20)
			c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 5);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 30);
		return new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test");
	}
}
