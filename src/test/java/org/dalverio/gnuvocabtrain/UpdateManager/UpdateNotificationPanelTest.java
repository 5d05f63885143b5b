package org.dalverio.gnuvocabtrain.UpdateManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.ProgramFolder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The update manager update.jar (jobs U1 to U6) against the web stand-in. The program folder holds
 * the built update.jar and markers as gnuvocabtrain.jar and main.jar.
 */
public class UpdateNotificationPanelTest extends GuiTestSupport {
	private static final String MAIN_CLASS = "org.dalverio.gnuvocabtrain.UpdateManager.UpdateNotificationPanel";

	@Rule
	public ProgramFolder folder = new ProgramFolder();

	@Before
	public void install() throws Exception {
		folder.copyBuilt("update.jar");
		ProgramFolder.marker(new File(folder.app, "gnuvocabtrain.jar"), "bootloader");
		ProgramFolder.marker(new File(folder.app, "main.jar"), "main");
		folder.publishInstalled();
	}

	/** U1: a downloaded new bootloader replaces the old one. */
	@Test
	public void installsDownloadedBootloader() throws Exception {
		File newBootloader = ProgramFolder.marker(new File(folder.app, "gnuvocabtrain_new.jar"), "new bootloader");
		Files.copy(newBootloader.toPath(), new File(folder.web, "gnuvocabtrain.jar").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		folder.startStandIn();
		folder.run("update.jar", MAIN_CLASS);
		folder.awaitExit();
		assertArrayEquals(bytes(folder.web, "gnuvocabtrain.jar"), bytes(folder.app, "gnuvocabtrain.jar"));
		assertFalse(new File(folder.app, "gnuvocabtrain_new.jar").exists());
	}

	/** U2 and U3: the changed main.jar alone is reported, downloaded, checked and installed. */
	@Test
	public void installsChangedMainJar() throws Exception {
		ProgramFolder.marker(new File(folder.web, "main.jar"), "new main");
		folder.startStandIn();
		folder.run("update.jar", MAIN_CLASS);
		String window = folder.labels("Update available");
		assertTrue(window.contains("- Main application"));
		assertFalse(window.contains("- Updater") || window.contains("- Bootloader"));
		folder.click("Automatic update");
		assertEquals("bootloader", folder.started("gnuvocabtrain.jar"));
		assertArrayEquals(bytes(folder.web, "main.jar"), bytes(folder.app, "main.jar"));
	}

	/**
	 * U3: downloads whose checksums the server does not confirm leave main.jar as it was and no new
	 * bootloader for the next start (U1) to install.
	 */
	@Test
	public void keepsMainJarWhenChecksumIsWrong() throws Exception {
		byte[] installed = bytes(folder.app, "main.jar");
		ProgramFolder.marker(new File(folder.web, "main.jar"), "new main");
		ProgramFolder.marker(new File(folder.web, "gnuvocabtrain.jar"), "new bootloader");
		folder.startStandIn();
		ProgramFolder.marker(new File(folder.web, "main.jar"), "changed after publishing");
		ProgramFolder.marker(new File(folder.web, "gnuvocabtrain.jar"), "bootloader changed after publishing");
		folder.run("update.jar", MAIN_CLASS);
		folder.click("Automatic update");
		assertTrue(folder.labels("Message").contains("An error has occurred."));
		folder.click("OK");
		folder.awaitExit();
		assertArrayEquals(installed, bytes(folder.app, "main.jar"));
		assertFalse(new File(folder.app, "update").exists());
		assertFalse(new File(folder.app, "gnuvocabtrain_new.jar").exists());
	}

	/** U4: without browser support the page's address is shown, then main.jar is started. */
	@Test
	public void showsDownloadPageThenStartsMain() throws Exception {
		ProgramFolder.marker(new File(folder.web, "main.jar"), "new main");
		folder.startStandIn();
		folder.run("update.jar", MAIN_CLASS);
		folder.click("Open download webpage");
		assertTrue(folder.labels("Message").contains("http://www.vocab-project.example/en/gnuvocabtrain.html"));
		folder.click("OK");
		assertEquals("main", folder.started("main.jar"));
	}

	/** U5: "Updates later" starts the installed main.jar. */
	@Test
	public void updateLaterStartsInstalledMain() throws Exception {
		ProgramFolder.marker(new File(folder.web, "main.jar"), "new main");
		folder.startStandIn();
		folder.run("update.jar", MAIN_CLASS);
		folder.click("Updates later");
		assertEquals("main", folder.started("main.jar"));
	}

	/** U6: with nothing newer published, main.jar is started, also in a locale without a country (C or POSIX). */
	@Test
	public void startsMainWhenNothingIsNewer() throws Exception {
		folder.startStandIn();
		String country = System.clearProperty("user.country");
		try {
			folder.run("update.jar", MAIN_CLASS);
			assertEquals("main", folder.started("main.jar"));
		} finally {
			System.setProperty("user.country", country);
		}
	}

	private static byte[] bytes(File dir, String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}
}
