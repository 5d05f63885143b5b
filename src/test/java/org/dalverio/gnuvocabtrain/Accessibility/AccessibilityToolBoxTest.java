package org.dalverio.gnuvocabtrain.Accessibility;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.UboxButton;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

public class AccessibilityToolBoxTest extends GuiTestSupport {

	/**
	 * A workspace with a list whose cards have two meaning groups per side (a play asks for two
	 * answers), used with this profile (empty: the default profile).
	 */
	private static File workspace(String profile) {
		File ws = newWorkspace("{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n"
				+ "{house}, {building} : {Haus}, {Gebäude}\n{cat}, {kitty} : {Katze}, {Mieze}\n");
		write(ws, "config/mine.gvt", profile);
		write(ws, "config/.lastused", (profile.isEmpty() ? ".gnuvocabtrainconfig" : "mine") + "\nunit1\n");
		return ws;
	}

	/** Opens the first play tab, starts the play and returns its two answer fields. */
	private static List<JTextField> play(RunGUI frame) {
		PlayPanel p = startPlay(frame, 1);
		waitFor("two answer fields", () -> all(p, JTextField.class, Component::isShowing).size() == 2);
		return onEdt(() -> all(p, JTextField.class, Component::isShowing));
	}

	/** Puts text into a field with the caret at pos, and types a key there (so the toolbox follows it). */
	private static void type(JTextField f, String text, int pos) {
		onEdt(() -> {
			f.setText(text);
			f.setCaretPosition(pos);
		});
		key(f, KeyEvent.VK_SHIFT, 0);
	}

	private static UboxButton symbol(AccessibilityToolBox box, String s) {
		return onEdt(() -> find(box.getContentPane(), UboxButton.class, b -> b.isShowing() && s.equals(b.getText())));
	}

	private static void waitForText(JTextField f, String text) {
		waitFor("the field to read " + text, () -> text.equals(f.getText()));
	}

	@Test
	public void aSymbolGoesIntoTheFieldTypedInLast() {
		File ws = workspace("");
		RunGUI frame = start();
		assertEquals("0\nfalse", read(new File(ws, "config/.ubox")));
		assertNull("the toolbox stays hidden on the start tab", find(AccessibilityToolBox.class));
		List<JTextField> f = play(frame);
		AccessibilityToolBox box = (AccessibilityToolBox) window(AccessibilityToolBox.class);
		type(f.get(1), "abc", 1);
		type(f.get(0), "xy", 2);
		click(symbol(box, "é"));
		waitForText(f.get(0), "xyé");
		type(f.get(1), "abc", 1);
		click(symbol(box, "ç"));
		waitForText(f.get(1), "açbc");
		assertEquals("xyé", onEdt(() -> f.get(0).getText()));
		tab(frame, 4);
		assertNull("the toolbox stays hidden on the memory tab", find(AccessibilityToolBox.class));
	}

	@Test
	public void aSymbolGoesIntoTheTableCellReportedFirst() {
		workspace("");
		VocabularyEditor editor = editor(start());
		AccessibilityToolBox box = AccessibilityToolBox.getInstance();
		onEdt(() -> box.setVisible(true)); // as the editor's search field does when it gets the focus
		JTable table = onEdt(() -> find(editor, JTable.class, t -> true));
		// row 0, column 0: the values the toolbox starts with
		onEdt(() -> KeyInputObserver.getInstance().somethingHappens(table, 0, 0));
		click(symbol(box, "é"));
		// the cell's editor field takes it (the editor's language columns don't start editing)
		waitFor("the symbol in the cell's editor", () -> ((JTextField) ((DefaultCellEditor) table.getCellEditor(0, 0)).getComponent()).getText().contains("é"));
	}

	@Test
	public void ownListsAndShortcutsAreKeptInUboxAndReadBackAfterARestart() {
		File ws = workspace("");
		String ctrl = text(Language.ACCESSIBILITY_MENU_SETTINGS_SET_SHORTCUTS_CTRL_KEY) + " + ";
		play(start());
		AccessibilityToolBox box = (AccessibilityToolBox) window(AccessibilityToolBox.class);
		// Ctrl+3: own text
		menu(box, ctrl + "3");
		answer(text(Language.ACCESSIBILITY_SHORTCUT_SET_ANSWER_OWN_TEXT));
		input(":-)");
		// Ctrl+4: the next symbol clicked
		menu(box, ctrl + "4");
		answer(text(Language.ACCESSIBILITY_SHORTCUT_SET_ANSWER_SYMBOL_FROM_LIST));
		answer("OK");
		click(symbol(box, "ñ"));
		// only own lists can be edited
		menu(box, text(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_LIST));
		assertEquals(text(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_ONLY_OWN_LIST_WARNING), answer("OK"));
		// own list 1: edit its first slot
		menu(box, text(Language.ACCESSIBILITY_TAB_OWN_LIST1));
		menu(box, text(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_LIST));
		answer("OK");
		click(onEdt(() -> find(box.getContentPane(), UboxButton.class, b -> b.isShowing())));
		input("ß");
		// cancelling the next edit of that slot keeps ß
		click(onEdt(() -> find(box.getContentPane(), UboxButton.class, b -> b.isShowing())));
		answer(UIManager.getString("OptionPane.cancelButtonText"));
		menu(box, text(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_LIST));
		File ubox = new File(ws, "config/.ubox");
		waitFor("config/.ubox", () -> read(ubox).equals("6\nfalse\n3:\\:-)\n4:ñ\no1_0:ß"));

		List<JTextField> f = play(start());
		AccessibilityToolBox again = (AccessibilityToolBox) window(AccessibilityToolBox.class);
		assertNotSame(box, again);
		assertNotNull(symbol(again, "ß"));
		assertNotNull(onEdt(() -> menuItem(again.getJMenuBar(), ctrl + "3 ( :-) )")));
		type(f.get(0), "", 0);
		key(f.get(0), KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK);
		waitForText(f.get(0), ":-)");
		key(f.get(0), KeyEvent.VK_NUMPAD4, InputEvent.CTRL_DOWN_MASK);
		waitForText(f.get(0), ":-)ñ");
		// Ctrl+I brings a closed toolbox back
		close(again);
		waitFor("the toolbox to close", () -> !again.isShowing());
		key(f.get(0), KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
		waitFor("the toolbox", () -> again.isShowing());
	}

	@Test
	public void uboxIsReadByItsRulesAndWrittenBackWhenTheToolboxIsBuilt() {
		// blank lines skipped; own list 2 chosen; always on top; "3 : x\:y" is key 3, text x:y;
		// lines with an empty key, a bad key or a slot or shortcut out of range are left out
		File ws = workspace("");
		File ubox = write(ws, "config/.ubox", "\n7\n\ntrue\n3 : x\\:y\n:z\nabc:1\no1_200:q\no2_5:w\n10:no\n-1:no\n");
		start();
		assertEquals("7\ntrue\n3:x\\:y\no2_5:w", read(ubox));
		assertTrue(onEdt(() -> AccessibilityToolBox.getInstance().isAlwaysOnTop()));
		// a first line that is no number stops the reading
		ws = workspace("");
		ubox = write(ws, "config/.ubox", "x\ntrue\n1:a\n");
		start();
		assertEquals("0\nfalse", read(ubox));
	}

	@Test
	public void theToolboxIsShownOnlyForUboxProfilesInWritingMode() {
		for (String profile : new String[] { "ubox : false", "oral : true\nubox : true" }) {
			workspace(profile);
			tab(start(), 1);
			assertNull(profile, find(AccessibilityToolBox.class));
		}
	}
}
