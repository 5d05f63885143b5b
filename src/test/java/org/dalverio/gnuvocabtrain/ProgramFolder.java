package org.dalverio.gnuvocabtrain;

import static org.dalverio.gnuvocabtrain.GuiTestSupport.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.rules.TemporaryFolder;

/**
 * Test rule for test classes that extend GuiTestSupport: an installed program folder (app, with
 * config/ and vocabulary/) and the folder that the web stand-in publishes (web), both in a temp
 * folder. A program's main runs in this JVM from its jar in app, so that Config.here() is app;
 * GuiTestSupport traps System.exit, and the test presses the buttons of its windows and dialogs as
 * a user would. The jars that the code starts with "java -jar" are markers that write
 * <jar>.started (holding their tag) and end at once.
 */
public class ProgramFolder extends TemporaryFolder {
	/** How long to wait for a program run from its jar: it loads all its classes anew and talks to the stand-in. */
	public static final long WAIT = 60000;

	public File app;
	public File web;
	private Process standIn;
	private Thread program;
	/** How many exits GuiTestSupport had recorded before this test. */
	private int exitsBefore;

	@Override
	protected void before() throws Throwable {
		super.before();
		app = newFolder("app");
		web = newFolder("web");
		new File(app, "config").mkdir();
		new File(app, "vocabulary").mkdir();
		exitsBefore = exits.size();
	}

	/** Closes what the program left open, also the dialogs that follow, until its thread ends. */
	@Override
	protected void after() {
		try {
			for (int i = 0; i == 0 || program != null && program.isAlive() && i < 100; i++) {
				onEdt(() -> {
					for (Window w : Window.getWindows()) {
						w.dispose();
					}
				});
				Thread.sleep(100);
			}
			if (standIn != null) {
				standIn.destroy();
				standIn.waitFor();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.after();
	}

	/** Copies the built jar of that name from target/app into app. */
	public void copyBuilt(String jar) throws Exception {
		Files.copy(new File(System.getProperty("app.dir"), jar).toPath(), new File(app, jar).toPath());
	}

	/** Writes a marker jar; the tag tells markers apart, also in their bytes. */
	public static File marker(File dest, String tag) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Marker.class.getName());
		String cls = Marker.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dest), manifest);
				InputStream in = Marker.class.getResourceAsStream("/" + cls)) {
			jar.putNextEntry(new JarEntry(cls));
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				jar.write(buffer, 0, n);
			}
			jar.putNextEntry(new JarEntry("tag"));
			jar.write(tag.getBytes("UTF-8"));
		}
		return dest;
	}

	/** Publishes app's main.jar, update.jar and gnuvocabtrain.jar unchanged: nothing newer. */
	public void publishInstalled() throws Exception {
		for (String jar : new String[] { "main.jar", "update.jar", "gnuvocabtrain.jar" }) {
			Files.copy(new File(app, jar).toPath(), new File(web, jar).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Starts stubs/WebStandIn.java on a free port for web and makes it this JVM's HTTP proxy. */
	public void startStandIn() throws Exception {
		standIn = GuiTestSupport.startStandIn(web, new File(getRoot(), "standin.log"));
	}

	/** Runs main of that class from app/jar in this JVM, on a thread of its own. */
	public void run(String jar, String mainClass) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File(app, jar).toURI().toURL() },
				ClassLoader.getSystemClassLoader().getParent());
		final Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
		program = new Thread(() -> {
			try {
				main.invoke(null, (Object) new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		program.setDaemon(true);
		program.start();
	}

	/** Waits for an enabled button with that text in a window on screen and clicks it. */
	public void click(String text) {
		Callable<AbstractButton> found = () -> showing(AbstractButton.class, b -> b.isEnabled() && text.equals(b.getText()));
		waitFor("a button " + text, WAIT, () -> found.call() != null);
		GuiTestSupport.click(onEdt(found));
	}

	/** Waits for a window with that title on screen and returns the texts of its labels, a line each. */
	public String labels(String title) {
		Callable<Window> found = () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
				&& title.equals(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null)).findFirst().orElse(null);
		waitFor("a window " + title, WAIT, () -> found.call() != null);
		return onEdt(() -> all(found.call(), JLabel.class, l -> true).stream().map(l -> l.getText() + "\n").collect(Collectors.joining()));
	}

	/** Waits until the marker app/jar was started and returns its tag. */
	public String started(String jar) throws Exception {
		File file = new File(app, jar + ".started");
		waitFor(jar + " to be started", WAIT, file::exists);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Waits until the program calls System.exit. */
	public void awaitExit() {
		waitFor("the program to exit", WAIT, () -> exits.size() > exitsBefore);
	}

	/** Main class of the marker jars. */
	public static class Marker {
		public static void main(String[] args) throws Exception {
			File jar = new File(Marker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			File tmp = new File(jar.getPath() + ".tmp");
			Files.copy(Marker.class.getResourceAsStream("/tag"), tmp.toPath());
			tmp.renameTo(new File(jar.getPath() + ".started"));
		}
	}
}
