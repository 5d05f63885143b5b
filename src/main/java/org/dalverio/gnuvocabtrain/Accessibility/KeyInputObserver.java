/*
 * Keeps one replaceable shared instance that passes input events on to registered accessibility
 * toolboxes. Each setInstance overload builds a new object and ignores its argument. The toolbox
 * set is static, so toolboxes registered earlier keep receiving events after the instance is
 * replaced. Callers fetch the current instance with getInstance and call somethingHappens to send
 * either one object or a table cell to each toolbox.
 */
package org.dalverio.gnuvocabtrain.Accessibility;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

import javax.swing.JTable;

import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyListOrganizer;

public class KeyInputObserver extends Observable
{
	private static KeyInputObserver kio = null;
	private static Set<AccessibilityToolBox> myobs = null;

	/**
	 * This overloads Observable.addObserver rather than overriding it, so these toolboxes are kept
	 * only in the static set. That set is created on first use and shared by every instance.
	 */
	public void addObserver(AccessibilityToolBox toolBox) {
		if(myobs == null) myobs = new HashSet<AccessibilityToolBox>();
		myobs.add(toolBox);
	}
	
	private KeyInputObserver(PlayPanel panel) {	}
	private KeyInputObserver(VocabularyEditor ve) {	}
	private KeyInputObserver(VocabularyListOrganizer ve) {	}
	
	public static void setInstance(PlayPanel panel)          { kio = new KeyInputObserver(panel); }
	public static void setInstance(VocabularyEditor ve)      { kio = new KeyInputObserver(ve);    }
	public static void setInstance(VocabularyListOrganizer ve) { kio = new KeyInputObserver(ve);    }
	
	public static KeyInputObserver getInstance() { return kio; }
	
	public void somethingHappens(Object o) {
		if(o != null) {
			// A null event is dropped. A non-null one goes to each toolbox in HashSet order, which
			// is unspecified.
			for(AccessibilityToolBox atb:myobs) {
				atb.update(this, o);
			}
		}
	}

	public void somethingHappens(JTable table, int i, int j) {
		if(table != null) {
			for(AccessibilityToolBox atb:myobs) {
				atb.update(this, table, i, j);
			}
		}
	}
}
