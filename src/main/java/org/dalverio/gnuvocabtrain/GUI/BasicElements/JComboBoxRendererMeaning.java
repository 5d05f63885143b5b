/*
 * List cell renderer for Integer values. It shows the number but sets text and background to the
 * same VocColors color for that value, so each row appears as a plain color swatch. Selection and
 * focus are ignored.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.dalverio.gnuvocabtrain.Look.VocColors;

public class JComboBoxRendererMeaning extends JLabel implements ListCellRenderer
{
	private static final long serialVersionUID = -3156862342453778858L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// A value that is not an Integer throws ClassCastException.
		Integer input = (Integer) value;
		setText(input.toString());
		setOpaque(true);
		setForeground(VocColors.getInstance().getVocColorList(input));
		setBackground(VocColors.getInstance().getVocColorList(input));
		return this;
	}
}
