/*
 * A symbol button for the accessibility toolbox that paints its own flat background and text in
 * Theme colours.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Graphics;

import javax.swing.JButton;

import org.dalverio.gnuvocabtrain.Look.Theme;

/**
 * A symbol button of the accessibility toolbox.
 */
public class UboxButton extends JButton
{
	private static final long serialVersionUID = -6086622436329342906L;

	public UboxButton(String symbol) {
		super(symbol);
		setForeground(Theme.getAccessibilityButtonForeground());
		setContentAreaFilled(false);
	}

	protected void paintComponent(Graphics g) {
		// The theme colour is filled before super paints; with content filling off, only the
		// symbol and border are drawn over it.
		g.setColor(Theme.getAccessibilityButtonBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
