/*
 * Combo box that always installs ColoredComboBoxUI, optionally as a variant whose arrow button
 * reports zero width. updateUI is overridden to install the same choice again, so a look-and-feel
 * change keeps the custom UI instead of the default one.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.dalverio.gnuvocabtrain.Look.Theme;

public class ColoredJComboBox extends JComboBox
{	
	private static final long serialVersionUID = -1178549697070948050L;
	/**
	 * Only the constructor that takes an array and a flag sets this. It must be assigned before
	 * setUI so the right variant is chosen.
	 */
	private boolean nobutton = false;
	
	public ColoredJComboBox() {
		setUI(new ColoredComboBoxUI());
		// Only this constructor also applies the theme's background.
		setBackground(Theme.getOptionPaneBackground());
	}
	
	public ColoredJComboBox(ComboBoxModel aModel) {
		super(aModel);
		setUI(new ColoredComboBoxUI());
	}
	
	public ColoredJComboBox(List<String> items) {
		super(items.toArray());
		   if(!nobutton) setUI(new ColoredComboBoxUI());
		   else {
			   setUI(new ColoredComboBoxUI() {
				   protected JButton createArrowButton() {
					   return new JButton() {
							private static final long serialVersionUID = 6750820097581082135L;
							//this prevents visible arrows :)
							public int getWidth() { return 0; }
						};
					}
				});	  
		   }
	}
	
	public ColoredJComboBox(Object[] items) {
		super(items);
		   if(!nobutton) setUI(new ColoredComboBoxUI());
		   else {
			   setUI(new ColoredComboBoxUI() {
				   protected JButton createArrowButton() {
					   return new JButton() {
							private static final long serialVersionUID = 6750820097581082135L;
							//this prevents visible arrows :)
							public int getWidth() { return 0; }
						};
					}
				});	  
		   }
	}
	
	public ColoredJComboBox(Object[] items, boolean noButton) {
		super(items);
		// JComboBox's constructor has already called updateUI while this field still held false,
		// so the setUI below is what installs the arrowless variant.
		nobutton = noButton;
		   if(!nobutton) setUI(new ColoredComboBoxUI());
		   else {
			   setUI(new ColoredComboBoxUI() {
				   protected JButton createArrowButton() {
					   return new JButton() {
							private static final long serialVersionUID = 6806395995171340531L;
							//this prevents visible arrows :)
							public int getWidth() { return 0; }
						};
					}
				});	  
		   }
	}
	
	@Override
	public void updateUI() {
		   // Swing calls this on look-and-feel changes and also from the superclass constructor,
		   // before nobutton has been assigned.
		   if(!nobutton) setUI(new ColoredComboBoxUI());
		   else {
			   setUI(new ColoredComboBoxUI() {
				   protected JButton createArrowButton() {
					   return new JButton() {
							private static final long serialVersionUID = 3558879621224348340L;
							//this prevents visible arrows :)
							public int getWidth() { return 0; }
						};
					}
				});	  
		   }
	}
}
