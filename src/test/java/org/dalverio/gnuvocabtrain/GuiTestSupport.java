package org.dalverio.gnuvocabtrain;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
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

	public static final List<Integer> exits = new ArrayList<Integer>();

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
		Preferences.userRoot().node("/org/dalverio/gnuvocabtrain/config").clear();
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
		File web = new File("target/workspaces/web" + System.nanoTime()).getAbsoluteFile();
		web.mkdirs();
		for (File jar : new File(Config.here()).listFiles((d, n) -> n.endsWith(".jar")))
			Files.copy(jar.toPath(), new File(web, jar.getName()).toPath());
		standIn = startStandIn(web, new File(web, "standin.log"));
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

	/**
	 * A new empty workspace (config/, vocabulary/, backup/) under target/, made the program's
	 * workspace through the Preferences entry that Config reads.
	 */
	public static File newWorkspace() {
		File ws = new File("target/workspaces/ws" + System.nanoTime()).getAbsoluteFile();
		new File(ws, "config").mkdirs();
		new File(ws, "vocabulary").mkdirs();
		new File(ws, "backup").mkdirs();
		try {
			Preferences prefs = Preferences.userRoot().node("/org/dalverio/gnuvocabtrain/config");
			prefs.clear();
			prefs.put("workspace_" + System.getProperty("user.name"), ws.getPath());
			prefs.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
		for (Window w : Window.getWindows())
			onEdt(w::dispose);
		Config.destroyInstance();
		MetaDataAndStatistics.destroyInstance();
		AccessibilityToolBox.destroyInstance();
		Thread t = new Thread(() -> RunGUI.main(new String[0]), "RunGUI.main");
		t.setDaemon(true);
		t.start();
		// without a font named Arial (as on most Linux machines) start-up warns first
		waitFor("the main window", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Arial".equals(((JDialog) w).getTitle()))
					click(button((JDialog) w, "OK"));
			return find(RunGUI.class) != null;
		});
		return (RunGUI) window(RunGUI.class);
	}

	public static String text(String key) {
		return Language.getInstance().getText(key);
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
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

	public static <T> T onEdt(Callable<T> c) {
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

	public static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			fail("no button " + text);
		return b;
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

	/** Waits for a showing file chooser, sets the file and approves it, as a user does. */
	public static void chooseFile(File f) {
		AtomicReference<JFileChooser> found = new AtomicReference<JFileChooser>();
		waitFor("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find((Container) w, JFileChooser.class, c -> true) != null) {
					found.set(find((Container) w, JFileChooser.class, c -> true));
					return true;
				}
			return false;
		});
		later(() -> {
			found.get().setSelectedFile(f);
			found.get().approveSelection();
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

	/** The showing frames' titles, for messages. */
	public static String titles() {
		StringBuilder sb = new StringBuilder();
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				sb.append(f.getTitle()).append("; ");
		return sb.toString();
	}
}
