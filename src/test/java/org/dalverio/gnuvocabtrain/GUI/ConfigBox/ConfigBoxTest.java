/*
 * Drives the settings window (ConfigBox) of a started main window through its tabs for basic
 * settings, profiles, updates, tools, feedback and news, then checks what lands in the workspace's
 * config files, the user preferences and the main window. Each test builds a workspace, starts the
 * GUI, opens the settings through the start tab's button and changes controls on the event thread.
 * It then closes or answers the window and waits for the written result, since writing and
 * rebuilding happen after the click. Controls are found by the translated text of the label in
 * their row, or by an icon's tooltip.
 */
package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigBoxTest extends GuiTestSupport {

	private static final String UNIT1 = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{cat} : {Katze}\n";
	/**
	 * Folder of the web service set up once for the class; the feedback test reads the posted
	 * feedback-N.txt files from it.
	 */
	private static File web;
	private static String webPort;
	private Process ownStandIn;

	@BeforeClass
	public static void webService() throws Exception {
		web = standIn();
		webPort = System.getProperty("http.proxyPort");
	}

	@After
	public void stopOwnStandIn() throws Exception {
		if (ownStandIn != null) {
			ownStandIn.destroy();
			// Waiting for the end of the process makes sure it no longer serves before the next
			// test starts its own.
			ownStandIn.waitFor();
		}
		// Restored even when no process was started, because a test may point the proxy port at a
		// socket that never answers.
		System.setProperty("http.proxyPort", webPort);
	}

	@Test
	public void basicSettingsAreWrittenAndGermanShowsTheMainWindowInGerman() throws Exception {
		File ws = newWorkspace();
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		Container basics = tab(box, PanelBasicSettings.class);
		JComboBox<?> language = beside(basics, Language.CB_BASICSETTINGS_LANGUAGE, JComboBox.class);
		JComboBox<?> small = beside(basics, Language.CB_BASICSETTINGS_SMALL_DISPLAY, JComboBox.class);
		JComboBox<?> backups = beside(basics, Language.CB_BASICSETTINGS_BACKUPS, JComboBox.class);
		JSlider hue = beside(basics, Language.CB_BASICSETTINGS_THEME_HUE, JSlider.class);
		JSlider saturation = beside(basics, Language.CB_BASICSETTINGS_THEME_SATURATION, JSlider.class);
		onEdt(() -> {
			language.setSelectedItem("Deutsch");
			small.setSelectedItem(text(Language.YES));
			backups.setSelectedItem(3);
			hue.setValue(200);
			saturation.setValue(50);
		});
		// Closing the window is what applies and writes the settings, so everything below waits or
		// reads after it.
		close(box);
		String german = Language.getText("Deutsch", Language.GUI_CONFIG_PANEL_TITLE);
		waitFor("the German start tab", () -> german.equals(tabs(frame).getTitleAt(0)));
		// Reading the colour from UIManager shows the theme was rebuilt with hue and saturation
		// while keeping an alpha of 128.
		assertEquals("the separator stays translucent", 128, onEdt(() -> UIManager.getColor("Separator.background").getAlpha()).intValue());
		String written = read(new File(ws, "config/.basics"));
		// Each line is checked with its trailing newline, so "backups : 3" cannot match a value
		// such as 30; the slider value 50 is written as 0.5, the Yes of the small display as
		// "netbook : true".
		for (String line : new String[] { "language : Deutsch", "netbook : true", "themeHue : 200", "themeSaturation : 0.5", "backups : 3" })
			assertTrue(line, written.contains(line + "\n"));
		assertEquals("Hilfe", text(Language.HELP)); // the texts are German now (the start tab's title is "Start" in both)
		// Every public field of Language is taken as a static String key (get(null)); its text
		// must be non-blank in the current language, German by now, and in English.
		for (java.lang.reflect.Field key : Language.class.getFields()) // every key has a text in German and in English
			for (String shown : new String[] { text((String) key.get(null)), Language.getText("English", (String) key.get(null)) })
				assertTrue(key.getName(), shown != null && !shown.trim().isEmpty());
	}

	@Test
	public void anotherWorkspaceIsWrittenAndUsed() throws Exception {
		File other = newWorkspace(), ws = newWorkspace(); // other: only its folders
		// Both hold unit1, so only the other workspace's .lastused, which names unit2, can produce
		// the tab title waited for below.
		for (File w : new File[] { ws, other }) // the list in use here is also there, but there another is in use
			write(w, "vocabulary/unit1.txt", UNIT1);
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nunit1\n");
		write(other, "vocabulary/unit2.txt", "{{{Unit 2}}}{{{Spanish}}}{{{Italian}}}{{{School}}}\n{casa} : {casa}\n");
		write(other, "config/.lastused", ".gnuvocabtrainconfig\nunit2\n");
		knownWorkspaces(ws, other); // both offered
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		JComboBox<?> workspace = beside(tab(box, PanelBasicSettings.class), Language.CB_BASICSETTINGS_WORKSPACE, JComboBox.class);
		onEdt(() -> workspace.setSelectedItem(other.getPath()));
		close(box);
		// Tab 1 shows the chosen list's languages, so this title proves the other workspace's
		// lists were loaded.
		waitFor("the other workspace's list", () -> "Spanish \u25ba Italian".equals(tabs(frame).getTitleAt(1)));
		assertTrue(new File(other, "config/.basics").exists());
		// The chosen workspace is kept in the preferences under "workspace_" plus the user name.
		assertEquals(other.getPath(), prefs().get("workspace_" + System.getProperty("user.name"), null));
		assertEquals(other.getPath(), onEdt(() -> Config.getInstance().getSavePath()));
	}

	@Test
	public void theHomeWorkspaceIsOfferedAndCreatedWhenChosen() throws Exception {
		File ws = newWorkspace(THREE_CARDS), home = new File(System.getProperty("user.home"), "gnuVocabTrain");
		// The home workspace is removed first so the test sees it created from nothing; only its
		// parent is made again.
		deleteTree(home);
		home.getParentFile().mkdirs();
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		JComboBox<?> workspace = beside(tab(box, PanelBasicSettings.class), Language.CB_BASICSETTINGS_WORKSPACE, JComboBox.class);
		onEdt(() -> workspace.setSelectedItem(text(Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_HOME)));
		close(box);
		waitFor("the home workspace's example list on the start tab", () -> listsInTree(frame).equals(Arrays.asList("example")));
		for (String dir : new String[] { "config/.basics", "vocabulary/example.txt", "backup" })
			assertTrue(dir, new File(home, dir).exists());
		assertFalse(new File(ws, "vocabulary/example.txt").exists()); // nothing is written into the old one
		assertEquals(onEdt(() -> Config.getInstance().getPathWorkspaceInHomeFolder()), prefs().get("workspace_" + System.getProperty("user.name"), null));
	}

	@Test
	public void profileManagerCreatesSavesRenamesAndDeletes() throws Exception {
		File ws = newWorkspace();
		File mine = write(ws, "config/mine.gvt", "synonyms : 1");
		RunGUI frame = start();
		Container profiles = tab(openSettings(frame), PanelProfileManager.class);
		press(profiles, Language.CB_PROFILEMANAGER_NEW);
		input("drill");
		File drill = new File(ws, "config/drill.gvt"), exam = new File(ws, "config/exam.gvt");
		// A new profile starts with "case-sensitive : true"; index 1 of the combo box is then
		// saved as false.
		waitFor("the new profile", () -> drill.exists() && read(drill).contains("case-sensitive : true"));
		assertTrue(startProfiles(frame).contains("drill"));

		JComboBox<?> caseSensitive = beside(profiles, Language.CB_PROFILEMANAGER_CASE_SENSITIVE, JComboBox.class);
		onEdt(() -> caseSensitive.setSelectedIndex(1));
		press(profiles, Language.CB_PROFILEMANAGER_SAVE_PROFILE);
		waitFor("the saved profile", () -> read(drill).contains("case-sensitive : false"));

		clickIcon(profiles, Language.CB_PROFILEMANAGER_RENAME);
		input("exam");
		waitFor("the renamed profile", () -> exam.exists() && !drill.exists());
		assertTrue(read(exam).contains("case-sensitive : false"));
		assertTrue(startProfiles(frame).contains("exam") && !startProfiles(frame).contains("drill"));
		// onto another profile only when asked; a name the file system refuses keeps the profile
		clickIcon(profiles, Language.CB_PROFILEMANAGER_RENAME);
		input("mine");
		// Declining the overwrite question must leave mine.gvt untouched, as checked after the
		// next rename.
		assertEquals(text(Language.OVERWRITE_EXISTING_FILE_QUESTION), answer(UIManager.getString("OptionPane.noButtonText")));
		clickIcon(profiles, Language.CB_PROFILEMANAGER_RENAME);
		// A 300-character name: the rename fails and both exam.gvt and mine.gvt keep their
		// content.
		input(String.join("", Collections.nCopies(300, "x")));
		assertEquals("synonyms : 1", read(mine));
		assertTrue(read(exam).contains("case-sensitive : false"));

		clickIcon(profiles, Language.CB_PROFILEMANAGER_DELETE);
		answer(text(Language.YES_UPPER_CASE));
		waitFor("the deleted profile", () -> !exam.exists());
		assertFalse(startProfiles(frame).contains("exam"));
	}

	@Test
	public void importAndExportAProfileAlsoAfterTheSettingsWereClosed() throws Exception {
		// Source and target files live beside the workspace, not inside it, so imports really copy
		// into config.
		File ws = newWorkspace(), outside = new File(ws.getPath() + "-files");
		String profile = "oral : false\nintelligentrandom : true\ncase-sensitive : false\nsynonyms : 1";
		File holiday = write(outside, "holiday.gvt", profile);
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		importProfile(tab(box, PanelProfileManager.class), holiday);
		File imported = new File(ws, "config/holiday.gvt");
		assertEquals(profile, read(imported));
		assertTrue(startProfiles(frame).contains("holiday"));

		// closing the settings rebuilds the main window and the next settings window
		close(box);
		waitFor("the settings to close", () -> !box.isShowing());
		Container profiles = tab(openSettings(frame), PanelProfileManager.class);
		importProfile(profiles, write(outside, "second.gvt", profile));
		assertTrue(new File(ws, "config/second.gvt").exists());
		assertTrue(startProfiles(frame).contains("second"));
		// The settings window opened after the rebuild also lists the profile imported through it.
		assertTrue(onEdt(() -> items(beside(profiles, Language.CB_PROFILEMANAGER_CHOOSE, JComboBox.class)).contains("second")));

		clickIcon(profiles, Language.CB_PROFILEMANAGER_EXPORT);
		Window out = window(ExportProfilePanel.class);
		onEdt(() -> find(out, JComboBox.class, c -> true).setSelectedItem("holiday"));
		press(out, Language.GUI_EXPORT_PROFILE_PANEL_CHOOSE_FILE);
		chooseFile(new File(outside, "copy")); // .gvt is added
		press(out, Language.GUI_EXPORT_PROFILE_PANEL_EXPORT);
		File exported = new File(outside, "copy.gvt");
		waitFor("the exported profile", () -> !out.isShowing() && exported.exists());
		// Export copies the profile byte for byte from config to the chosen file.
		assertArrayEquals(Files.readAllBytes(imported.toPath()), Files.readAllBytes(exported.toPath()));
	}

	/** Imports the profile file through the profile manager's import icon. */
	private static void importProfile(Container profiles, File gvt) {
		clickIcon(profiles, Language.CB_PROFILEMANAGER_IMPORT);
		Window in = window(ImportProfilePanel.class);
		press(in, Language.GUI_IMPORT_PROFILE_PANEL_CHOOSE_FILE);
		chooseFile(gvt);
		// The name field is expected to show the file name without ".gvt", e.g. "holiday.gvt"
		// gives "holiday"; replace removes every occurrence.
		String name = gvt.getName().replace(".gvt", "");
		// The field is filled only after the chooser returns, hence the wait.
		waitFor("the profile's name", () -> name.equals(find(in, JTextField.class, f -> true).getText()));
		press(in, Language.GUI_IMPORT_PROFILE_PANEL_IMPORT);
		waitFor("the import window to close", () -> !in.isShowing());
	}

	@Test
	public void updateSettingsAreWrittenAndAChangedJarIsOutdated() throws Exception {
		File ws = newWorkspace();
		// Starts from "update : 2"; choosing index 0 of the usage combo box must turn it into
		// "update : 3".
		write(ws, "config/.basics", "update : 2\n");
		File published = published();
		// Changing the published launcher's bytes makes the installed one differ, so its status
		// reads outdated while the main application stays OK.
		Files.write(new File(published, "gnuvocabtrain.jar").toPath(), "another launcher".getBytes("UTF-8"));
		ownStandIn = startStandIn(published, new File(published, "standin.log"));
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		Container updates = tab(box, PanelUpdateSettings.class);
		// The status labels appear only once the update check has answered.
		waitFor("the update status", () -> find(updates, JLabel.class, l -> text(Language.CB_UPDATESETTINGS_STATUS_BOOTLOADER).equals(l.getText())) != null);
		assertEquals(text(Language.CB_UPDATESETTINGS_STATUS_OUTDATED),
				beside(updates, Language.CB_UPDATESETTINGS_STATUS_BOOTLOADER, JLabel.class).getText());
		assertEquals(text(Language.CB_UPDATESETTINGS_STATUS_OK),
				beside(updates, Language.CB_UPDATESETTINGS_STATUS_MAINAPP, JLabel.class).getText());
		JComboBox<?> usage = beside(updates, Language.CB_UPDATESETTINGS_SEND_USAGE_STATS, JComboBox.class);
		JComboBox<?> reports = beside(updates, Language.CB_UPDATESETTINGS_SEND_BUG_REPORTS, JComboBox.class);
		onEdt(() -> usage.setSelectedIndex(0)); // full
		onEdt(() -> reports.setSelectedIndex(0)); // yes
		close(box);
		File basics = new File(ws, "config/.basics");
		waitFor("the update settings", () -> read(basics).contains("update : 3\n"));
		assertTrue(read(basics).contains("bugreports : 1\n"));
	}

	@Test
	public void toolsCopyZipAndDeleteAWorkspaceAndRemoveTheSettings() throws Exception {
		// The zip target has no extension; the tool writes saved.zip next to it.
		File ws = newWorkspace(), copy = new File(ws.getPath() + "-copy"), zip = new File(ws.getPath() + "-zip", "saved");
		zip.getParentFile().mkdirs();
		new File(copy, "vocabulary").mkdirs(); // a destination that has one of the sub-folders
		File list = write(ws, "vocabulary/unit1.txt", UNIT1);
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		JComboBox<?> workspaces = beside(tab(box, PanelBasicSettings.class), Language.CB_BASICSETTINGS_WORKSPACE, JComboBox.class);
		Container tools = tab(box, PanelTools.class);

		press(tools, Language.CB_TOOLS_BUTTON_COPY_WORKSPACE);
		input(ws.getPath());
		answer("OK");
		chooseFile(copy);
		// answer returns the text of the dialog it closes, here the copy's success message.
		assertEquals(text(Language.CB_TOOLS_COPY_WORKSPACE_OK), answer("OK"));
		assertEquals(read(list), read(new File(copy, "vocabulary/unit1.txt")));
		assertTrue(onEdt(() -> items(workspaces).contains(copy.getPath())));

		press(tools, Language.CB_TOOLS_BUTTON_ZIP_WORKSPACE);
		input(ws.getPath());
		chooseFile(zip);
		answer("OK");
		try (ZipFile z = new ZipFile(zip.getPath() + ".zip")) {
			// Entries start with the workspace folder's own name, e.g.
			// "<name>/vocabulary/unit1.txt".
			assertNotNull(z.getEntry(ws.getName() + "/vocabulary/unit1.txt"));
		}

		press(tools, Language.CB_TOOLS_BUTTON_DELETE_WORKSPACE);
		input(copy.getPath());
		answer("Yes");
		assertFalse(copy.exists());
		assertFalse(onEdt(() -> items(workspaces).contains(copy.getPath())));

		press(tools, Language.CB_TOOLS_BUTTON_REMOVE_SETTINGS_FROM_SYSTEM);
		answer("Yes");
		// Removing the settings ends the program with exit code 0, which the test support records
		// instead of exiting.
		waitFor("the exit", () -> exits.contains(0));
		Preferences.userRoot().flush(); // as at the exit
		assertFalse(Preferences.userRoot().nodeExists("/org/dalverio/gnuvocabtrain"));
	}

	@Test
	public void feedbackIsSentOnlyOnceInThreeMinutes() throws Exception {
		newWorkspace();
		RunGUI frame = start();
		String feedback = "A fine trainer & more lists, please";
		ConfigBox box = openSettings(frame);
		assertEquals(text(Language.CB_FEEDBACK_SEND_OK), sendFeedback(box, feedback));
		// The posted body holds the URL-encoded text, e.g. "&" as %26 and spaces as "+":
		// "A+fine+trainer+%26+more+lists%2C+please".
		assertTrue(read(new File(web, "feedback-1.txt")).contains(URLEncoder.encode(feedback, "UTF-8")));
		close(box);
		waitFor("the settings to close", () -> !box.isShowing());
		// A second send right after the first is refused with the anti-spam message and posts
		// nothing.
		assertEquals(text(Language.CB_FEEDBACK_ANTI_SPAM), sendFeedback(openSettings(frame), "once more"));
		assertFalse(new File(web, "feedback-2.txt").exists());
	}

	@Test
	public void newsShowTheServedPageOrThatThereIsNoConnection() throws Exception {
		newWorkspace();
		File published = published();
		write(published, "gvtnews-en.html", "<html><body><p>Spring release is out</p></body></html>");
		ownStandIn = startStandIn(published, new File(published, "standin.log"));
		RunGUI frame = start();
		ConfigBox box = openSettings(frame);
		assertTrue(news(box).contains("Spring release is out"));
		// With the process gone, the next settings window must fall back to the no-connection
		// text.
		ownStandIn.destroy();
		ownStandIn.waitFor();
		close(box);
		waitFor("the settings to close", () -> !box.isShowing());
		assertTrue(news(openSettings(frame)).contains(text(Language.NO_INTERNET_ACCESS)));
	}

	@Test
	public void settingsOpenWhileTheNewsAndTheUpdateStatusAreStillLoading() throws Exception {
		newWorkspace(); // updates on: the update status is asked for too
		RunGUI frame = start();
		CountDownLatch handled = new CountDownLatch(1);
		// Port 0 picks a free port; the socket accepts connections but never reads or answers, so
		// any request hangs.
		try (ServerSocket silent = new ServerSocket(0)) { // a slow network: it takes the requests and does not answer yet
			System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			press(frame, Language.GUI_CONFIG_PANEL_SETTINGS);
			// Queued behind the click on the event thread; it runs only if opening the settings
			// does not block that thread on the network.
			later(handled::countDown); // runs once the click has been handled
			// The socket is closed when the block ends and @After restores the proxy port.
			assertTrue("the window waits for the network", handled.await(5, TimeUnit.SECONDS));
		}
	}

	/** Clicks the start tab's settings button and waits for the settings window. */
	private static ConfigBox openSettings(RunGUI frame) {
		press(frame, Language.GUI_CONFIG_PANEL_SETTINGS);
		return (ConfigBox) window(ConfigBox.class);
	}

	/** Selects the settings tab of that panel and returns the panel. */
	private static <T extends Container> T tab(ConfigBox box, Class<T> panel) {
		// Every tab is checked and the last match is selected; if none holds such a panel, the
		// cast of the selected one throws ClassCastException.
		return onEdt(() -> {
			JTabbedPane tabs = find(box, JTabbedPane.class, t -> true);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (panel.isInstance(tabs.getComponentAt(i)))
					tabs.setSelectedIndex(i);
			return panel.cast(tabs.getSelectedComponent());
		});
	}

	/** The component of that type in the row of the label with that text. */
	private static <T extends Component> T beside(Container panel, String labelKey, Class<T> type) {
		return onEdt(() -> {
			// Only direct children are searched; the first component of that type at the label's y
			// position wins. Excluding the label itself lets a JLabel type return the value beside
			// a caption.
			JLabel label = find(panel, JLabel.class, l -> text(labelKey).equals(l.getText()));
			for (Component c : panel.getComponents())
				if (type.isInstance(c) && c != label && c.getY() == label.getY())
					return type.cast(c);
			return null;
		});
	}

	/** Clicks the icon with that tooltip as a user does. */
	private static void clickIcon(Container panel, String tooltipKey) {
		// Tooltips are stored in HTML form, so the key's text is converted the same way before
		// comparing.
		mouse(onEdt(() -> find(panel, JLabel.class, l -> Config.stringToHTMLTooltip(text(tooltipKey)).equals(l.getToolTipText()))));
	}

	private static List<String> items(JComboBox<?> c) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < c.getItemCount(); i++)
			items.add(String.valueOf(c.getItemAt(i)));
		return items;
	}

	/** The entries of the start tab's profile chooser. */
	private static List<String> startProfiles(RunGUI frame) {
		// Only the showing start panel counts, and its first combo box is the profile chooser.
		return onEdt(() -> items(find(find(frame, StartPanel.class, p -> p.isShowing()), JComboBox.class, c -> true)));
	}

	private static String sendFeedback(ConfigBox box, String feedback) {
		Container panel = tab(box, PanelFeedback.class);
		onEdt(() -> find(panel, JTextArea.class, t -> true).setText(feedback));
		press(panel, Language.CB_FEEDBACK_SUBMIT);
		return answer("OK");
	}

	/** The text that the news tab shows once the news have loaded. */
	private static String news(ConfigBox box) {
		Container panel = tab(box, PanelNews.class);
		JEditorPane editor = onEdt(() -> find(panel, JEditorPane.class, e -> true));
		// Reads the whole document text; the wait repeats it until something non-blank has loaded,
		// then reads once more on the event thread.
		Callable<String> shown = () -> editor.getDocument().getText(0, editor.getDocument().getLength());
		waitFor("the news", () -> !shown.call().trim().isEmpty());
		return onEdt(shown);
	}

	private static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children are removed before their folder, and failures are ignored.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/** Makes these the known workspaces, as the settings window stores them. */
	private static void knownWorkspaces(File... ws) throws Exception {
		String list = "";
		for (File w : ws)
			list += (list.isEmpty() ? "" : "\t") + w.getPath();
		prefs().put("workspaces_" + System.getProperty("user.name"), list);
		// Flushing makes the list visible to the program started next, which reads the same
		// preferences.
		prefs().flush();
	}
}
