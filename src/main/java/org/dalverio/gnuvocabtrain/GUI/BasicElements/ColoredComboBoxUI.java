/*
 * Metal combo box UI that repaints the current-value area with theme colors: an outer border, an
 * inner ring that reflects focus, and, when focused, filler strips that match the arrow button's
 * top and bottom insets.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxUI;

import org.dalverio.gnuvocabtrain.Look.Theme;

public class ColoredComboBoxUI extends MetalComboBoxUI
{
	public void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);
    }
	
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		if(g == null || bounds == null) {
			throw new NullPointerException("Ooops. That shouldn't happen.");
		}
      g.setColor(Theme.getButtonBorder());
      // With bounds (0,0,100,20) this draws the outer rectangle at 0,0,100,19 and the inner one
      // below at 1,1,98,17.
      g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height-1);

      // This checks the UI's own hasFocus field, while the strip fill below checks the method
      // parameter.
      if (this.hasFocus && !isPopupVisible(comboBox)) {
         g.setColor(Theme.getSelectionBackground());
      } else {
         g.setColor(Color.white);
      }
      g.drawRect(bounds.x+1, bounds.y+1, bounds.width-2, bounds.height-3);
      
      if (hasFocus && !isPopupVisible(comboBox)) {
     	 if(arrowButton != null) {
	         g.setColor(listBox.getSelectionBackground());
	         Insets insets = arrowButton.getInsets();
	         // A top inset of 4 gives a fill at (2,2) that is 97 wide and 2 high; insets of 2 or
	         // less draw nothing.
	         if (insets.top > 2) {
	            g.fillRect(bounds.x + 2, bounds.y + 2, bounds.width -3, insets.top - 2);
	         }
	         if (insets.bottom > 2) {
	            g.fillRect(
	                   bounds.x+2,
	                   bounds.y+bounds.height-insets.bottom, 
	                   bounds.width-3,
	                   insets.bottom-2);
	         }
     	 }
      }
	}
}
