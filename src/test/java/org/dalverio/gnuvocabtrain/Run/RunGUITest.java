/*
 * Starts the whole program through GuiTestSupport to check its start and its close. It covers
 * making a workspace in the home folder when the install folder can't be written, migrating old
 * profiles and lists, the questions about unsaved editor changes and a running play on close,
 * restoring that play, and the title that depends on the time of day. Each test writes its files
 * first, then calls start() and reads the window on the event thread. The test learns of a
 * System.exit call and its code by watching the exits list grow. JVM-wide settings changed here
 * (user.home, the default time zone, files in Config.here()) are put back in finally blocks.
 */
package org.dalverio.gnuvocabtrain.Run;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.Panels.MemoryPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

public class RunGUITest extends GuiTestSupport {

	/** The texts of the showing labels under root that have text, in layout order. */
	static List<String> labels(Container root) {
		// Only labels that are showing and have text are kept, so hidden cards and empty spacers
		// don't enter the comparisons.
		return all(root, JLabel.class, l -> l.isShowing() && !l.getText().isEmpty()).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	@Test
	public void firstStartOfAnInstallInAReadOnlyFolderMakesTheWorkspaceAtHome() {
		// the stored workspace is gone, and a write probe that cannot be deleted makes the program
		// folder read-only (the tests run as root, which file modes don't stop)
		File gone = newWorkspace();
		// The empty name comes last, so the workspace folder itself is deleted after its
		// subfolders.
		for (String d : new String[] { "config", "vocabulary", "backup", "" })
			new File(gone, d).delete();
		File probe = new File(Config.here(), "checkwrite");
		// Writing x into checkwrite makes checkwrite a folder with content.
		write(probe, "x", "");
		// nanoTime gives each run a fresh home under target.
		File home = new File("target/workspaces/home" + System.nanoTime()).getAbsoluteFile();
		home.mkdirs();
		String userHome = System.getProperty("user.home");
		// The fallback workspace is made under this redirected home, and the finally block puts
		// the old value back.
		System.setProperty("user.home", home.getPath());
		try {
			RunGUI frame = start();
			File ws = new File(home, "gnuVocabTrain");
			for (String d : new String[] { "config", "vocabulary", "backup" })
				assertTrue(d, new File(ws, d).isDirectory());
			assertTrue(read(new File(ws, "vocabulary/example.txt")).startsWith("{{{example}}}{{{English}}}{{{Deutsch}}}"));
			assertTrue(new File(ws, "config/.stats").exists());
			assertEquals("example", chosenList(frame));

			JTabbedPane tabs = tabs(frame);
			// The expected tabs are start, the two directions of the example list's languages, the
			// shuffle tab and a last tab that shows only an icon.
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

			// the example list is the one practised
			PlayPanel play = startPlay(frame, 1);
			// The test waits until some label contains a word from the example list, since the
			// order in which the words are asked can't be relied on.
			List<String> words = Arrays.asList("chest", "den", "endearing", "evidence", "foolish", "free", "heaven", "intolerable", "line", "Tit");
			waitFor("a word of the example list", () -> labels(play).stream().anyMatch(l -> words.stream().anyMatch(l::contains)));
		} finally {
			System.setProperty("user.home", userHome);
			new File(probe, "x").delete();
			probe.delete();
		}
	}

	@Test
	public void anAppFolderWithAnUmlautInItsNameIsWritable() throws Exception {
		// The folder name holds an umlaut and spaces.
		File app = new File("target/workspaces/Vokabeln für alle " + System.nanoTime()).getAbsoluteFile();
		for (String d : new String[] { "config", "vocabulary" })
			new File(app, d).mkdirs();
		File jar = new File(app, "main.jar");
		Files.copy(new File(System.getProperty("app.dir"), "main.jar").toPath(), jar.toPath());
		// the class path URL of "java -jar main.jar" there, the umlaut escaped
		try (URLClassLoader loader = new URLClassLoader(new URL[] { new URL(jar.toURI().toASCIIString()) }, ClassLoader.getSystemClassLoader().getParent())) {
			// The method is static, so it is invoked on null.
			assertEquals(true, loader.loadClass(Config.class.getName()).getMethod("isAppFolderWritable").invoke(null));
		}
	}

	@Test
	public void oldProfilesAndListsAreMigratedAtStart() {
		// an install of an old version: profiles as config/*.txt with the program-wide settings in
		// them, no .basics, and .lastused naming the profile old
		File ws = newWorkspace(THREE_CARDS);
		String unit2 = "{{{Unit 2}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{tree} : {Baum}\n";
		write(ws, "vocabulary/unit2.txt", unit2);
		// old.txt mixes program-wide keys (language, theme, netbook) with profile keys (oral,
		// synonyms).
		write(ws, "config/old.txt", "language : English\noral : false\nthemeHue : 120\nthemeSaturation : 0.5\nsynonyms : 1\nnetbook : false\n");
		write(ws, "config/french.txt", "oral : true\nlanguage : Deutsch\nthemeHue : 30\nnetbook : true\n");
		write(ws, "config/.lastused", "old\nunit1\n");
		new File(ws, "vocabulary/img").mkdir(); // a name shorter than ".txt"
		start();
		// The program-wide keys come from old, the profile that .lastused names, and the defaults
		// update, bugreports and backups are added; french's values for the same keys are not
		// used.
		assertEquals("language : English\nthemeHue : 120\nthemeSaturation : 0.5\nnetbook : false\nupdate : 2\nbugreports : 1\nbackups : 5",
				read(new File(ws, "config/.basics")));
		// Each profile is rewritten as .gvt holding only its profile keys, and the .txt files are
		// removed.
		assertEquals("oral : false\nsynonyms : 1\n", read(new File(ws, "config/old.gvt")));
		assertEquals("oral : true\n", read(new File(ws, "config/french.gvt")));
		assertFalse(new File(ws, "config/old.txt").exists() || new File(ws, "config/french.txt").exists());
		// Each list is copied to backup with the prefix prev_install_.
		assertEquals(THREE_CARDS, read(new File(ws, "backup/prev_install_unit1.bak")));
		assertEquals(unit2, read(new File(ws, "backup/prev_install_unit2.bak")));
	}

	@Test
	public void closingAsksAboutTheEditorsUnsavedChangesFirst() {
		File ws = newWorkspace(THREE_CARDS);
		RunGUI frame = start();
		VocabularyEditor editor = editor(frame);
		// Selects the first row so that Delete removes a card and leaves the editor with unsaved
		// changes.
		onEdt(() -> find(editor, JTable.class, t -> true).setRowSelectionInterval(0, 0));
		press(editor, Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE);
		waitFor("the deletion", () -> editor.getChanges() > 0);

		int exited = exits.size();
		close(frame);
		// Cancel keeps the editor open and stops the program from exiting.
		assertEquals(text(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_TEXT), answer(text(Language.CANCEL)));
		assertTrue(onEdt(editor::isVisible));
		assertEquals(exited, exits.size());

		close(frame);
		// After Yes the program exits with code 0 and unit1.txt still holds all three cards, so
		// the deletion is not written.
		answer(text(Language.YES_UPPER_CASE));
		waitFor("the exit", () -> exits.size() > exited);
		assertEquals(0, (int) exits.get(exited));
		assertEquals(THREE_CARDS, read(new File(ws, "vocabulary/unit1.txt")));
	}

	@Test
	public void aRunningWrittenPlayIsSavedOnCloseAndRestoredOnItsTabAtTheNextStart() {
		File ws = newWorkspace(THREE_CARDS);
		RunGUI frame = start();
		PlayPanel play = answerOnTab(frame, 2, "Haus");
		waitFor("the answer to count", () -> play.getPlay().getCountasked() > 0);
		// The labels are taken before closing, so they can be compared with those of the restored
		// play.
		List<String> shown = onEdt(() -> labels(play));

		int exited = exits.size();
		close(frame);
		assertEquals(text(Language.CONTINUE_HERE), answer(text(Language.YES_UPPER_CASE)));
		waitFor("the exit", () -> exits.size() > exited);
		File saved = new File(ws, "config/.continue");
		// The first line of .continue records the tab that was selected, here 2.
		assertTrue(read(saved).startsWith("currentTab:2\n"));

		RunGUI again = start();
		assertEquals(2, (int) onEdt(() -> tabs(again).getSelectedIndex()));
		PlayPanel restored = (PlayPanel) onEdt(() -> tabs(again).getComponentAt(2));
		assertTrue(onEdt(restored::getStarted));
		assertEquals(shown, onEdt(() -> labels(restored)));
		// .continue is deleted once the play has been restored from it.
		assertFalse(saved.exists());
	}

	@Test
	public void theStartTabsTitleGreetsEarlyBirds() {
		newWorkspace(THREE_CARDS);
		TimeZone zone = TimeZone.getDefault();
		try {
			// At 3:30 the title carries the early greeting, while a play tab shows the list's name
			// and 10:30 shows no greeting.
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
		// Works in UTC, and `now` is taken before the calendar is moved.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = c.getTimeInMillis();
		// After the 20th the target is the 5th of the next month; on the 25th that is about 11
		// days ahead, while on the 10th it is 5 days back.
		if (c.get(Calendar.DAY_OF_MONTH) > 20)
			c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 5);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 30);
		// The offset is the target wall time minus now, so in this zone the clock reads the target
		// time now. For example, at 12:00 UTC on the 3rd with hour 3, the target is 03:30 on the
		// 5th, giving an offset of +1 day 15.5 hours; an int of milliseconds reaches about 24
		// days, which is enough here.
		return new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test");
	}
}
