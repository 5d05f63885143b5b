package org.dalverio.gnuvocabtrain;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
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
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * Test rule: an installed program folder (app, with config/ and vocabulary/) and the folder that the
 * web stand-in publishes (web), both in a temp folder. A program's main runs in this JVM from its
 * jar in app, so that Config.here() is app; System.exit is trapped, and the test presses the
 * buttons of its windows and dialogs as a user would. The jars that the code starts with
 * "java -jar" are markers that write <jar>.started (holding their tag) and end at once.
 */
public class ProgramFolder extends TemporaryFolder {
	public File app;
	public File web;
	private Process standIn;
	private Thread program;
	private final CountDownLatch exited = new CountDownLatch(1);

	@Override
	protected void before() throws Throwable {
		super.before();
		app = newFolder("app");
		web = newFolder("web");
		new File(app, "config").mkdir();
		new File(app, "vocabulary").mkdir();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm instanceof RuntimePermission && perm.getName().startsWith("exitVM")) {
					exited.countDown();
					throw new SecurityException("System.exit trapped by the test");
				}
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
				checkPermission(perm);
			}
		});
	}

	/** Closes what the program left open, also the dialogs that follow, until its thread ends. */
	@Override
	protected void after() {
		try {
			for (int i = 0; i == 0 || program != null && program.isAlive() && i < 100; i++) {
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						w.dispose();
					}
				});
				Thread.sleep(100);
			}
			System.setSecurityManager(null);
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
	public void click(final String text) throws Exception {
		final AbstractButton button = await(() -> {
			for (Window w : Window.getWindows()) {
				for (Component c : components(w)) {
					if (c instanceof AbstractButton && c.isShowing() && c.isEnabled()
							&& text.equals(((AbstractButton) c).getText())) {
						return (AbstractButton) c;
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a window with that title on screen and returns the texts of its labels. */
	public String labels(final String title) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (w instanceof Frame && title.equals(((Frame) w).getTitle())
						|| w instanceof Dialog && title.equals(((Dialog) w).getTitle()))) {
					StringBuilder texts = new StringBuilder();
					for (Component c : components(w)) {
						if (c instanceof JLabel) {
							texts.append(((JLabel) c).getText()).append('\n');
						}
					}
					return texts.toString();
				}
			}
			return null;
		});
	}

	/** Waits until the marker app/jar was started and returns its tag. */
	public String started(String jar) throws Exception {
		final File file = new File(app, jar + ".started");
		return await(() -> file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null);
	}

	/** Waits until the program calls System.exit. */
	public void awaitExit() throws Exception {
		if (!exited.await(60, TimeUnit.SECONDS)) {
			fail("the program did not exit");
		}
	}

	private static List<Component> components(Container parent) {
		List<Component> all = new ArrayList<Component>();
		for (Component c : parent.getComponents()) {
			all.add(c);
			if (c instanceof Container) {
				all.addAll(components((Container) c));
			}
		}
		return all;
	}

	private static <T> T await(Callable<T> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			T result = condition.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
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
