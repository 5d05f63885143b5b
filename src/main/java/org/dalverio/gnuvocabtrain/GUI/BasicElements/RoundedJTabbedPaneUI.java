package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Tabs with rounded corners on the side away from the content, in the tabbed pane colours that
 * LookAndFeelSetup puts into the UIManager.
 */
public class RoundedJTabbedPaneUI extends MetalTabbedPaneUI
{
	private static final int ARC = 10;

	public static ComponentUI createUI(JComponent c) {
		return new RoundedJTabbedPaneUI();
	}

	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		Graphics2D g2d = prepare(g, x, y, w, h);
		g2d.setColor(isSelected ? selectColor : tabPane.getBackgroundAt(tabIndex));
		g2d.fill(getTabShape(tabPlacement, x, y, w, h));
		g2d.dispose();
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		Graphics2D g2d = prepare(g, x, y, w, h);
		g2d.setColor(darkShadow);
		g2d.draw(getTabShape(tabPlacement, x, y, w - 1, h - 1));
		g2d.dispose();
	}

	private Graphics2D prepare(Graphics g, int x, int y, int w, int h) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.clipRect(x, y, w, h);
		return g2d;
	}

	// the tab's side next to the content runs out of the clip, so only the outer corners are round
	private Shape getTabShape(int tabPlacement, int x, int y, int w, int h) {
		switch (tabPlacement) {
			case LEFT: return new RoundRectangle2D.Double(x, y, w + ARC, h, ARC, ARC);
			case RIGHT: return new RoundRectangle2D.Double(x - ARC, y, w + ARC, h, ARC, ARC);
			case BOTTOM: return new RoundRectangle2D.Double(x, y - ARC, w, h + ARC, ARC, ARC);
			default: return new RoundRectangle2D.Double(x, y, w, h + ARC, ARC, ARC);
		}
	}
}
