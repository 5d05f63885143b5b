package org.dalverio.gnuvocabtrain.Run;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JTabbedPane;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

public class RunGUITest extends GuiTestSupport {

	@Test
	public void startShowsTheFiveTabsOfTheCurrentList() {
		File ws = newWorkspace();
		write(ws, "vocabulary/unit1.txt", "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{house} : {Haus}\n{cat} : {Katze}\n");
		write(ws, "config/.lastused", ".gnuvocabtrainconfig\nunit1\n");
		RunGUI frame = start();
		JTabbedPane tabs = (JTabbedPane) frame.getContentPane();
		assertEquals(5, onEdt(tabs::getTabCount).intValue());
		assertEquals(text(Language.GUI_CONFIG_PANEL_TITLE), onEdt(() -> tabs.getTitleAt(0)));
		assertEquals("English \u25ba Deutsch", onEdt(() -> tabs.getTitleAt(1)));
		assertTrue(onEdt(frame::getTitle).startsWith("gnuVocabTrain 4.1"));
		assertTrue(new File(ws, "config/.stats").exists());
	}
}
