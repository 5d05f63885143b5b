package org.dalverio.gnuvocabtrain.Run;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URLDecoder;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

/** Its own class: the errors recorded by ErrorHandler stay for the rest of the JVM. */
public class BugReportTest extends GuiTestSupport {

	/**
	 * Starts with this bugreports setting in a workspace whose saved play is damaged (restoring it
	 * records an error), closes the window, answers the question if one is expected, waits for the exit.
	 */
	private static void startAndClose(String bugreports, String answer) {
		File ws = newWorkspace("{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{}}}\n{house} : {Haus}\n");
		write(ws, "config/.basics", "bugreports : " + bugreports + "\n");
		write(ws, "config/.continue", "currentTab:x\nvr_file:" + new File(ws, "vocabulary/unit1.txt").getPath() + "\n");
		RunGUI frame = start();
		int exited = exits.size();
		close(frame);
		if (answer != null)
			assertEquals(text(Language.ERROR_HANDLER_ASK), answer(answer));
		waitFor("the exit", () -> exits.size() > exited);
	}

	private static int reports(File web) {
		return web.list((d, n) -> n.startsWith("bugreport-")).length;
	}

	@Test
	public void aRecordedErrorIsReportedOnExitAsTheSettingSays() throws Exception {
		File web = standIn();
		startAndClose("1", null);
		assertEquals(1, reports(web));
		String report = URLDecoder.decode(read(new File(web, "bugreport-1.txt")), "UTF-8");
		assertTrue(report, report.contains("\n java.lang.NumberFormatException For input string: \"x\""));
		assertTrue(report, report.contains("unit1.txt\n\n{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{}}}\n{house} : {Haus}"));

		startAndClose("0", null);
		startAndClose("2", text(Language.NO_UPPER_CASE));
		assertEquals(1, reports(web));
		startAndClose("2", text(Language.YES_UPPER_CASE));
		assertEquals(2, reports(web));
	}
}
