package org.dalverio.gnuvocabtrain.Boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.ProgramFolder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The launcher gnuvocabtrain.jar (jobs L1, L2). */
public class MainTest extends GuiTestSupport {
	@Rule
	public ProgramFolder folder = new ProgramFolder();

	@Before
	public void install() throws Exception {
		folder.copyBuilt("gnuvocabtrain.jar");
	}

	/** L1: a downloaded update.jar is installed, then started (L2). */
	@Test
	public void finishesPendingUpdateOfTheUpdateManager() throws Exception {
		ProgramFolder.marker(new File(folder.app, "update.jar"), "old update manager");
		new File(folder.app, "update").mkdir();
		ProgramFolder.marker(new File(folder.app, "update/update.jar"), "new update manager");
		new File(folder.app, "config/.finishUpdate").createNewFile();
		folder.run("gnuvocabtrain.jar", "org.dalverio.gnuvocabtrain.Boot.Main");
		folder.click("OK"); // "The update was completed."
		assertEquals("new update manager", folder.started("update.jar"));
		assertFalse(new File(folder.app, "update").exists());
		assertFalse(new File(folder.app, "config/.finishUpdate").exists());
	}

	/** L1: when the new update.jar cannot take the old one's place, the failure is shown and the download kept. */
	@Test
	public void keepsTheDownloadedUpdateManagerWhenItCannotBeInstalled() throws Exception {
		new File(folder.app, "update.jar/in use").mkdirs(); // an update.jar that can be neither deleted nor replaced
		new File(folder.app, "update").mkdir();
		ProgramFolder.marker(new File(folder.app, "update/update.jar"), "new update manager");
		new File(folder.app, "config/.finishUpdate").createNewFile();
		folder.run("gnuvocabtrain.jar", "org.dalverio.gnuvocabtrain.Boot.Main");
		assertTrue(folder.labels("Message").startsWith("Update failed."));
		folder.click("OK");
		assertTrue(new File(folder.app, "update/update.jar").exists());
	}

	/** L2: without update.jar the user is warned and main.jar is started, also in a locale without a country (C or POSIX). */
	@Test
	public void startsMainJarWhenUpdateJarIsMissing() throws Exception {
		ProgramFolder.marker(new File(folder.app, "main.jar"), "main");
		String country = System.clearProperty("user.country");
		try {
			folder.run("gnuvocabtrain.jar", "org.dalverio.gnuvocabtrain.Boot.Main");
			folder.click("OK"); // "The file update.jar does not exist!"
			assertEquals("main", folder.started("main.jar"));
		} finally {
			System.setProperty("user.country", country);
		}
	}
}
