package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import org.dalverio.gnuvocabtrain.Look.Theme;

/**
 * The background of the windows and panels: a gradient from the upper left corner to the lower
 * right one, in the colours of the theme.
 */
public class GradientPanel extends JPanel
{
	private static final long serialVersionUID = 4870412394163532471L;

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(new GradientPaint(0, 0, Theme.getGradientTopLeft(), getWidth(), getHeight(), Theme.getGradientBottomRight()));
		g2d.fillRect(0, 0, getWidth(), getHeight());
	}
}
