package org.dalverio.gnuvocabtrain.UpdateManager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The background of the update window: a gradient between two colours from the upper left to the
 * lower right corner.
 */
public class GradientPanel extends JPanel {
    private static final long serialVersionUID = -2046117324565379613L;
    private Color color1;
    private Color color2;

    /**
     * @param direction 2, the only direction painted: from the upper left to the lower right corner
     */
    public GradientPanel(int direction, Color color1, Color color2) {
        this.color1 = color1;
        this.color2 = color2;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(new GradientPaint(0, 0, color1, getWidth(), getHeight(), color2));
        g2d.fillRect(0, 0, getWidth(), getHeight());
    }
}
