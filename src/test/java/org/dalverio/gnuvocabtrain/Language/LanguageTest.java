package org.dalverio.gnuvocabtrain.Language;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.junit.Test;

public class LanguageTest extends GuiTestSupport {

	@Test
	public void everyKeyHasATextInBothLanguages() throws Exception {
		for (Field f : Language.class.getFields()) {
			String key = (String) f.get(null);
			for (String language : new String[] { "English", "German" }) {
				String text = Language.getText(language, key);
				assertTrue(language + " text of " + key, text != null && text.trim().length() > 0);
			}
		}
	}

	@Test
	public void theWorkspaceSettingChoosesGerman() {
		File ws = newWorkspace();
		write(ws, "config/.basics", "language : English\n");
		Config.destroyInstance();
		assertEquals("Help", Language.getInstance().getText(Language.HELP));
		write(ws, "config/.basics", "language : Deutsch\n");
		Config.destroyInstance();
		assertEquals("Hilfe", Language.getInstance().getText(Language.HELP));
		assertEquals("Hilfe", Language.getText("Deutsch", Language.HELP));
	}
}
