package org.dalverio.gnuvocabtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the main program in the test's JVM the way a user starts it (RunGUI.main), in a workspace
 * that the test lays out, and drives its windows, dialogs and file choosers as a user does.
 * System.exit is refused and recorded in exits. Test classes extend it.
 */
public class GuiTestSupport {

	public static final long TIMEOUT = 20000;

	/** The codes of the System.exit calls so far, from any thread (also of the programs a ProgramFolder runs). */
	public static final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());

	/** A list of three cards, English to German: house, cat, dog. */
	public static final String THREE_CARDS = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n{cat} : {Katze}\n{dog} : {Hund}\n";

	@BeforeClass
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	@AfterClass
	public static void releaseExit() throws Exception {
		System.setSecurityManager(null);
		// the Preferences are kept on disk for the next test class
		prefs().clear();
		Preferences.userRoot().flush();
		if (standIn != null) {
			standIn.destroy();
			standIn.waitFor();
		}
	}

	private static Process standIn;

	/**
	 * Starts the web stand-in, publishing the program folder's jars, and makes it this JVM's HTTP
	 * proxy. Returns its folder, where it keeps the pages it serves and the bodies posted to it.
	 */
	public static File standIn() throws Exception {
		File web = published();
		standIn = startStandIn(web, new File(web, "standin.log"));
		return web;
	}

	/** A new folder under target/ holding the program folder's jars, for a stand-in to publish. */
	public static File published() throws Exception {
		File web = new File("target/workspaces/web" + System.nanoTime()).getAbsoluteFile();
		web.mkdirs();
		for (File jar : new File(Config.here()).listFiles((d, n) -> n.endsWith(".jar")))
			Files.copy(jar.toPath(), new File(web, jar.getName()).toPath());
		return web;
	}

	/** Starts stubs/WebStandIn.java on a free port for that folder and makes it this JVM's HTTP proxy. */
	public static Process startStandIn(File web, File log) throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/WebStandIn.java", "" + port, web.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end)
					fail("the stand-in did not start");
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		return p;
	}

	/** The Preferences node where the program keeps its workspace and the known workspaces. */
	public static Preferences prefs() {
		return Preferences.userRoot().node("/org/dalverio/gnuvocabtrain/config");
	}

	/**
	 * A new empty workspace (config/, vocabulary/, backup/) under target/, made the program's
	 * workspace and its only known workspace through the Preferences entries that Config reads.
	 */
	public static File newWorkspace() {
		File ws = new File("target/workspaces/ws" + System.nanoTime()).getAbsoluteFile();
		new File(ws, "config").mkdirs();
		new File(ws, "vocabulary").mkdirs();
		new File(ws, "backup").mkdirs();
		try {
			prefs().clear();
			prefs().put("workspace_" + System.getProperty("user.name"), ws.getPath());
			prefs().put("workspaces_" + System.getProperty("user.name"), ws.getPath());
			prefs().flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ws;
	}

	/** A new workspace whose list in use (in the default profile) is vocabulary/unit1.txt with this text. */
	public static File newWorkspace(String unit1) {
		File ws = newWorkspace();
		write(ws, "vocabulary/unit1.txt", unit1);
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nunit1\n");
		return ws;
	}

	public static File write(File dir, String path, String content) {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			w.write(content);
			w.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	public static String read(File f) {
		StringBuilder sb = new StringBuilder();
		try {
			Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
			char[] buf = new char[4096];
			int n;
			while ((n = r.read(buf)) > 0)
				sb.append(buf, 0, n);
			r.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * Starts the main program as RunGUI.main does and waits until its window is showing. Windows
	 * and singletons of an earlier start in this JVM are dropped first.
	 */
	public static RunGUI start() {
		List<Window> earlier = Arrays.asList(Window.getWindows());
		for (Window w : earlier)
			onEdt(w::dispose);
		Config.destroyInstance();
		MetaDataAndStatistics.destroyInstance();
		AccessibilityToolBox.destroyInstance();
		Thread t = new Thread(() -> RunGUI.main(new String[0]), "RunGUI.main");
		t.setDaemon(true);
		t.start();
		// without a font named Arial (as on most Linux machines) start-up warns first
		AtomicReference<RunGUI> frame = new AtomicReference<RunGUI>();
		waitFor("the main window", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Arial".equals(((JDialog) w).getTitle()))
					click(button((JDialog) w, "OK"));
				if (w instanceof RunGUI && w.isShowing() && !earlier.contains(w)) // not one of an earlier start
					frame.set((RunGUI) w);
			}
			return frame.get() != null;
		});
		return frame.get();
	}

	/** Asserts that the list file holds this text but for the order of its cards (the lines after the header). */
	public static void assertList(File list, String expected) {
		assertEquals(cardsSorted(expected), cardsSorted(read(list)));
	}

	private static String cardsSorted(String list) {
		String[] lines = list.trim().split("\n");
		Arrays.sort(lines, 1, lines.length);
		return String.join("\n", lines);
	}

	/** The list's line in config/.stats, or null. */
	public static String stats(File ws, String list) {
		for (String line : read(new File(ws, "config/.stats")).split("\n"))
			if (line.startsWith(list + ";"))
				return line;
		return null;
	}

	/** The main window's tabs. */
	public static JTabbedPane tabs(RunGUI frame) {
		return (JTabbedPane) frame.getContentPane();
	}

	/** Opens that tab of the main window as a user does and returns its panel. */
	public static Container tab(RunGUI frame, int index) {
		return onEdt(() -> {
			tabs(frame).setSelectedIndex(index);
			return (Container) tabs(frame).getComponentAt(index);
		});
	}

	/** Opens that play tab and clicks its Start button; returns its panel. */
	public static PlayPanel startPlay(RunGUI frame, int index) {
		PlayPanel play = (PlayPanel) tab(frame, index);
		press(play, Language.GUI_PLAY_PANEL_START);
		return play;
	}

	/** Starts practising on that play tab, answers the first card, returns the tab's panel. */
	public static PlayPanel answerOnTab(RunGUI frame, int index, String answer) {
		PlayPanel play = startPlay(frame, index);
		waitFor("a card", () -> find(play, JTextField.class, Component::isShowing) != null);
		onEdt(() -> find(play, JTextField.class, Component::isShowing).setText(answer));
		press(play, Language.GUI_PLAY_PANEL_SUBMIT_BUTTON);
		return play;
	}

	/** Opens the start tab and chooses this profile there. */
	public static void chooseProfile(RunGUI frame, String name) {
		Container start = tab(frame, 0);
		onEdt(() -> find(start, JComboBox.class, c -> true).setSelectedItem(name));
	}

	/** Clicks the start tab's tree row of the list with this name. */
	public static void chooseList(RunGUI frame, String name) {
		onEdt(() -> {
			JTree t = find(frame, JTree.class, x -> true);
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getPathForRow(r).getLastPathComponent().toString().contains(name + " "))
					t.setSelectionRow(r);
		});
	}

	/** The file name of the list chosen in the start tab's tree. */
	public static String chosenList(RunGUI frame) {
		return onEdt(() -> {
			JTree t = find(frame, JTree.class, x -> true);
			return ((ListMetaInformation) ((DefaultMutableTreeNode) t.getLastSelectedPathComponent()).getUserObject()).getVocabularyListFileName();
		});
	}

	/** The names of the lists in the start tab's tree. */
	public static List<String> listsInTree(RunGUI frame) {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			JTree t = find(frame, JTree.class, x -> true);
			for (Enumeration<?> e = ((DefaultMutableTreeNode) t.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (o instanceof ListMetaInformation)
					names.add(((ListMetaInformation) o).getListName());
			}
			return names;
		});
	}

	/** Waits for the program to be ready, clicks the start tab's "Edit list" and waits for the vocabulary editor. */
	public static VocabularyEditor editor(RunGUI frame) {
		waitFor("the program to be ready", RunGUI::iAmReady);
		press(frame, Language.GUI_CONFIG_PANEL_EDIT_VOCABULARY_LIST);
		return (VocabularyEditor) window(VocabularyEditor.class);
	}

	public static String text(String key) {
		return Language.getInstance().getText(key);
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, TIMEOUT, condition);
	}

	/** Waits up to timeout ms until the condition, checked on the event thread, holds. */
	public static void waitFor(String what, long timeout, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(onEdt(condition)))
					return;
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs on the event thread and returns the result; directly when already there (in a waitFor condition, say). */
	public static <T> T onEdt(Callable<T> c) {
		if (SwingUtilities.isEventDispatchThread())
			try {
				return c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	public static void onEdt(Runnable r) {
		onEdt(() -> {
			r.run();
			return null;
		});
	}

	/** For an action that opens a modal dialog: it runs later on the event thread, as a click does. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void click(AbstractButton b) {
		later(b::doClick);
	}

	/** Clicks the button (or checkbox) under root that shows the text of this Language key. */
	public static void press(Container root, String key) {
		click(onEdt(() -> button(root, text(key))));
	}

	/** A left click (press, release, click; 2 clicks: a double click) in the middle of that area of the component. */
	public static void mouse(Component c, Rectangle r, int clicks) {
		later(() -> {
			long now = System.currentTimeMillis();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				c.dispatchEvent(new MouseEvent(c, id, now, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + r.width / 2, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
		});
	}

	/** A left click in the middle of the component. */
	public static void mouse(Component c) {
		mouse(c, onEdt(() -> new Rectangle(c.getSize())), 1);
	}

	/** The window's close button: a window-closing event, later on the event thread. */
	public static void close(Window w) {
		later(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	/** The item with this text in these menus or their submenus, or null. */
	public static JMenuItem menuItem(MenuElement menus, String text) {
		if (menus instanceof JMenuItem && text.equals(((JMenuItem) menus).getText()))
			return (JMenuItem) menus;
		for (MenuElement e : menus.getSubElements())
			if (menuItem(e, text) != null)
				return menuItem(e, text);
		return null;
	}

	/** Clicks the item with this text in the frame's menus. */
	public static void menu(JFrame f, String text) {
		JMenuItem item = onEdt(() -> menuItem(f.getJMenuBar(), text));
		if (item == null)
			fail("no menu item " + text);
		click(item);
	}

	/** A showing window of this class (or a subclass), or null. */
	public static Window find(Class<? extends Window> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	/** Waits for a showing window of this class (or a subclass). */
	public static Window window(Class<? extends Window> type) {
		waitFor("a window " + type.getSimpleName(), () -> find(type) != null);
		return find(type);
	}

	/** Waits for a showing frame with this title. */
	public static Frame titled(String title) {
		Callable<Frame> found = () -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && title.equals(f.getTitle())).findFirst().orElse(null);
		waitFor("a window " + title, () -> found.call() != null);
		return onEdt(found);
	}

	/** The first component of this class under root (depth first) that passes the test, or null. */
	public static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** All components of this class under root (depth first) that pass the test. */
	public static <T extends Component> List<T> all(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		find(root, type, c -> test.test(c) && !found.add(c));
		return found;
	}

	public static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			fail("no button " + text);
		return b;
	}

	/** The first showing component of this class in any window that passes the test, or null. */
	public static <T extends Component> T showing(Class<T> type, java.util.function.Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			T t = find(w, type, c -> c.isShowing() && test.test(c));
			if (t != null)
				return t;
		}
		return null;
	}

	/** Waits for a showing option pane and returns its dialog. */
	public static JDialog optionPane() {
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor("a message or question", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((Container) w, JOptionPane.class, p -> true) != null) {
					found.set((JDialog) w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** The message of a showing option pane, as text. */
	public static String message(JDialog d) {
		return String.valueOf(onEdt(() -> find(d, JOptionPane.class, p -> true).getMessage()));
	}

	/** Waits for an option pane and clicks its button with this text; returns its message. */
	public static String answer(String buttonText) {
		JDialog d = optionPane();
		String message = message(d);
		click(onEdt(() -> button(d, buttonText)));
		waitFor("the dialog to close", () -> !d.isShowing());
		return message;
	}

	/** Waits for an input dialog, enters the value (typed, or chosen from its list) and clicks OK. */
	public static void input(String value) {
		JDialog d = optionPane();
		onEdt(() -> {
			JTextField field = find(d, JTextField.class, f -> true);
			if (field != null)
				field.setText(value);
			else
				find(d, JComboBox.class, c -> true).setSelectedItem(value);
		});
		click(onEdt(() -> button(d, UIManager.getString("OptionPane.okButtonText"))));
		waitFor("the dialog to close", () -> !d.isShowing());
	}

	/** The showing file chooser, or null. */
	public static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, JFileChooser.class, c -> true) != null)
				return find(w, JFileChooser.class, c -> true);
		return null;
	}

	/** Waits for a showing file chooser, sets the file and approves it, as a user does. */
	public static void chooseFile(File f) {
		waitFor("a file chooser", () -> chooser() != null);
		JFileChooser found = onEdt(() -> chooser());
		later(() -> {
			found.setSelectedFile(f);
			found.approveSelection();
		});
	}

	/** A key press and release on the component, seen by its listeners and the program's key observers. */
	public static void key(Component c, int keyCode, int modifiers) {
		later(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
		});
	}
}
