package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;

public class JComboBoxRendererVocFile extends JLabel implements ListCellRenderer
{
	private static final long serialVersionUID = 1525618041047210350L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String input = (String) value;
		setText(input);
		setOpaque(true);
		// Selection is checked first, so the highlighted entry loses its special color while
		// selected.
		if(isSelected) {
			setBackground(UIManager.getColor("List.selectionBackground"));
			setForeground(UIManager.getColor("List.foreground"));
		}
		else {
			setBackground(UIManager.getColor("List.background"));
			// Entries are compared with the text of the current language, so they match only if
			// built from the same Language lookups.
			if(input.equals(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_COMBOBOX_USER_DEFINED))) {
				setForeground(UIManager.getColor("List.foreground"));
			}
			else if(input.equals(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE))) {
				setForeground(Theme.getListItemWhatShouldIPractice());
			}
			else {
				setForeground(UIManager.getColor("List.foreground"));
			}
		}
		return this;
	}
}
