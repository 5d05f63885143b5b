/*
 * Drives the running main window to check the help box: clicking the start tab's info icon opens a
 * HelpBox titled with the help text, with a 450 by 300 content pane and the profile-selection help
 * as its page. Escape then closes the box and leaves its page empty. GuiTestSupport supplies the
 * workspace, the start, access on the event thread and the simulated mouse and key input.
 */
package org.dalverio.gnuvocabtrain.Help;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

public class HelpBoxTest extends GuiTestSupport {

	@Test
	public void theStartTabsInfoIconOpensTheHelpAndEscapeClosesIt() {
		newWorkspace();
		RunGUI frame = start();
		// The icon is picked out as a label that has both an icon and a mouse listener, since it
		// carries no text to search for.
		JLabel info = onEdt(() -> find(frame, JLabel.class, l -> l.getIcon() != null && l.getMouseListeners().length > 0));
		mouse(info);

		HelpBox help = (HelpBox) window(HelpBox.class);
		JEditorPane page = onEdt(() -> find(help, JEditorPane.class, p -> true));
		assertEquals(text(Language.HELP), onEdt(help::getTitle));
		assertTrue(onEdt(() -> shown(page)).contains(text(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_HELP)));
		assertEquals(new Dimension(450, 300), onEdt(() -> help.getContentPane().getSize()));

		// The key is sent only once the help is the active window, so it goes to the help's page
		// and not to the main window.
		waitFor("the help to be the active window", help::isActive);
		key(page, KeyEvent.VK_ESCAPE, 0);
		waitFor("the help to close", () -> !help.isShowing());
		assertEquals("", onEdt(() -> shown(page)).trim());
	}

	/**
	 * Reads the whole document from offset 0 to its length, which is the text as shown on the page
	 * and not the HTML source.
	 */
	private static String shown(JEditorPane page) throws Exception {
		return page.getDocument().getText(0, page.getDocument().getLength());
	}
}
