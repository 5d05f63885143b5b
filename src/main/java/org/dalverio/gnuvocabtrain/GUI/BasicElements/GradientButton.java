/*
 * Button that paints itself in full: a vertical four-stop gradient chosen by the model's state,
 * then centered text and an optional icon. When there is both an icon and text, the icon is first
 * placed left of the centered text with a fixed gap. Both are then shifted by one offset so the
 * icon and text together sit centered. The text color comes from the field set through
 * setForeground, not from the component's own foreground.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;

public class GradientButton  extends JButton
{
	private static final long serialVersionUID = -3727341211682854335L;
	private Color foregroundc = Theme.getButtonForeground();
	/**
	 * Pixels between the icon's right edge and the start of the text.
	 */
	private final int GAP_BETWEEN_ICON_AND_TEXT = 7;
	/**
	 * icony moves down one pixel only if the icon still ends more than this many pixels above the
	 * bottom.
	 */
	private final int EXTRA_Y_OFFSET = 1;

	public GradientButton(String name) { setText(name); }

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int iconx = 0;
		int icony = 0;
		int offset = 0;
		
		if (getIcon() != null) {
			if (getText() == null || getText().length() == 0) {
				// With an icon and no text, the icon is centered both ways and no offset is
				// applied.
				iconx = (getWidth() - getIcon().getIconWidth()) / 2;
				icony = (getHeight() - getIcon().getIconHeight()) / 2;
				if(icony + getIcon().getIconHeight() + EXTRA_Y_OFFSET < getHeight()) {
					icony++;
				}
				getIcon().paintIcon(this, g2d, iconx, icony);
			}
			else {
				FontMetrics fm = getFontMetrics(getFont());
				int titleHeight = Math.max(getIcon().getIconHeight(), fm.getHeight());
				int titleWidth = fm.stringWidth(getText());
				// Example: width 200, text width 60 and icon width 16 give iconx = 70 - 16 - 7 =
				// 47.
				iconx = (((getWidth() - titleWidth) / 2) - getIcon().getIconWidth() - GAP_BETWEEN_ICON_AND_TEXT);
				icony = (getHeight() - titleHeight) / 2;
				if(icony + getIcon().getIconHeight() + EXTRA_Y_OFFSET < getHeight()) {
					icony++;
				}
				getIcon().paintIcon(this, g2d, iconx, icony);
				// diff is the space to the right of the text. Continuing the example, diff =
				// 200-60-47-16-7 = 70 and offset = (70-47)/2 = 11, so the icon lands at 58 and the
				// text starts at 100-30+11 = 81, 7 px after the icon ends at 74.
				int diff = getWidth() - titleWidth - iconx - getIcon().getIconWidth() - GAP_BETWEEN_ICON_AND_TEXT;
				if(diff != iconx) {
					offset = (diff - iconx)/2;
				}
			}
		}
			ButtonModel model = getModel();

			// Pressed wins over rollover, and rollover over selected. The selected gradient reuses
			// the hover color at its second stop.
			if (model.isPressed()) {
				g2d.setPaint(new LinearGradientPaint(0f, 0f, 0f, getHeight(), new float[] { 0f, 0.3F, 0.6F, 0.9F },
						new Color[] {
						Theme.getGradientButtonClicked1(),
						Theme.getGradientButtonClicked2(),
						Theme.getGradientButtonClicked3(),
						Theme.getGradientButtonClicked4() }));
			} else if (model.isRollover()) {
				g2d.setPaint(new LinearGradientPaint(0f, 0f, 0f, getHeight(), new float[] { 0f, 0.3F, 0.6F, 0.9F },
						new Color[] {
						Theme.getGradientButtonHover1(),
						Theme.getGradientButtonHover2(),
						Theme.getGradientButtonHover3(),
						Theme.getGradientButtonHover4() }));
			} else if(model.isSelected()) {
				g2d.setPaint(new LinearGradientPaint(0f, 0f, 0f, getHeight(), new float[] { 0f, 0.3F, 0.6F, 0.9F },
						new Color[] {
						Theme.getGradientButtonNormal1(),
						Theme.getGradientButtonHover2(),
						Theme.getGradientButtonNormal3(),
						Theme.getGradientButtonNormal4() }));
			} else {
				g2d.setPaint(new LinearGradientPaint(0f, 0f, 0f, getHeight(), new float[] { 0f, 0.3F, 0.6F, 0.9F },
						new Color[] {
						Theme.getGradientButtonNormal1(),
						Theme.getGradientButtonNormal2(),
						Theme.getGradientButtonNormal3(),
						Theme.getGradientButtonNormal4() }));
			}

			g2d.setFont(Fonts.getFontButton());

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The fill covers the whole button, including the icon painted earlier, so the icon is
			// painted again at its shifted position below.
			g2d.fillRect(0, 0, getWidth(), getHeight());
			
			int width = getFontMetrics(getFont()).stringWidth(getText());
			int height = getFont().getSize();
			g2d.setColor(foregroundc);
			// The baseline sits half the font size below the vertical middle.
			g2d.drawString(getText(), (getWidth()/2) - (width/2) + offset, (getHeight()/2) + (height/2));
			
			if (getIcon() != null) {
				getIcon().paintIcon(this, g2d, iconx + offset, icony);
			}
	}

	/**
	 * Only stores the color that paintComponent uses; super.setForeground is not called.
	 */
	public void setForeground(Color c) {
		foregroundc = c;
	}
}
