/*
 * Installs the application's Swing look: Metal with GnuVocabTrainTheme, then overrides in
 * UIManager for fonts, colours, gradients, borders, the tabbed-pane UI class and the tooltip
 * delay. Colours come from Theme, whose getters apply the configured hue and saturation, and fonts
 * come from Fonts. setupLookAndFeel runs both steps in order, and setUIDefaults can also be called
 * on its own.
 */
package org.dalverio.gnuvocabtrain.Look;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.RoundedJTabbedPaneUI;

public class LookAndFeelSetup
{
	public static void setupLookAndFeel() {
    	// The theme has to be current before the Metal look and feel is installed, because Metal
    	// reads it when it loads its defaults. A failure is handed to ErrorHandler, and the
    	// overrides below are still applied.
    	try {
    		MetalLookAndFeel.setCurrentTheme(new GnuVocabTrainTheme());
    		UIManager.setLookAndFeel(new MetalLookAndFeel());
    	}catch(final Exception e) {
    		ErrorHandler.getInstance().addError(e);
    	}
    	setUIDefaults();
	}
	
	/**
	 * Puts entries into UIManager's developer defaults, which take precedence over the look and
	 * feel's own. Each colour getter runs now, so a later change to the theme hue or saturation
	 * needs another call. Components already built keep their look until updateUI.
	 */
	public static void setUIDefaults() {
    	/* FONTS */
		UIManager.put("Button.font", Fonts.getFontBold());
		UIManager.put("Label.font", Fonts.getFontBold());
		UIManager.put("ToolTip.background", Theme.getGradientTopLeft());
		UIManager.put("EditorPane.selectionForeground", Theme.getFont());
		UIManager.put("TextArea.selectionForeground", Theme.getFont());
		UIManager.put("OptionPane.background", Theme.getGradientTopLeft());
		UIManager.put("Panel.background", Theme.getGradientTopLeft());
		UIManager.put("OptionPane.messageFont", Fonts.getFontNormal());
		/* TABBED PANE */
		UIManager.put("TabbedPane.contentAreaColor", Theme.getTabbedPaneArea());
		UIManager.put("TabbedPane.font", Fonts.getFontBold());
		UIManager.put("TabbedPane.borderHightlightColor", Theme.getTabbedPaneHighlight());
		UIManager.put("TabbedPane.selected", Theme.getTabbedPaneSelectedTab());
		UIManager.put("TabbedPane.light", Theme.getTabbedPaneSelectedTabLight());
		UIManager.put("TabbedPane.darkShadow", Theme.getTabbedPaneTabDarkShadow());
		UIManager.put("TabbedPane.selectHighlight", Theme.getTabbedPaneSelectedTabShadow());
		UIManager.put("TabbedPane.foreground", Theme.getTabbedPaneFontColor());
		UIManager.put("TabbedPane.focus", Theme.getTabbedPaneFocus());
		/* TEXTINPUT */
		UIManager.put("TextField.font", new FontUIResource(Fonts.getFontNormal_bigger()));
		UIManager.put("TextField.caretForeground", Theme.getCursorColor());
		UIManager.put("TextField.selectionBackground", Theme.getSelectionBackground());
		UIManager.put("TextField.selectionForeground", Theme.getSelectionForeground());
		// Read through the MarginBorder inside the shared border set near the end, which gives 3
		// pixels of padding left and right inside the line.
		UIManager.put("TextField.margin", new Insets(0,3,0,3));
		/* BUTTON */
		UIManager.put("Button.focus", new Color(255, 255, 255, 0));
		UIManager.put("Button.select", Theme.getGradientButtonClicked1());
		// Metal reads a gradient list as two Float fractions followed by three colours, so the
		// order of elements matters. This one list object is shared by buttons, check boxes,
		// sliders and scroll bars.
		final List<Object> gradient = new ArrayList<Object>(5);
		gradient.add(Float.valueOf(0.18f));
		gradient.add(Float.valueOf(0.17f));
		gradient.add(Theme.getGradientButtonNormal1());
		gradient.add(Theme.getGradientButtonNormal2());
		gradient.add(Theme.getGradientButtonNormal4());
		UIManager.put("Button.gradient", gradient);
		UIManager.put("CheckBox.gradient", gradient);
		/* CHECKBOX */
		UIManager.put("CheckBox.focus", new Color(255,255,255,0));
		UIManager.put("CheckBox.font", Fonts.getFontBold());
		/* SEEK BAR */
		final List<Object> sliderFocusGradient = new ArrayList<Object>(5);
		sliderFocusGradient.add(Float.valueOf(0.18f));
		sliderFocusGradient.add(Float.valueOf(0.17f));
		sliderFocusGradient.add(Theme.getGradientButtonClicked1());
		sliderFocusGradient.add(Theme.getGradientButtonClicked2());
		sliderFocusGradient.add(Theme.getGradientButtonClicked4());
		/* MENU BAR */
		final List<Object> menubarGradient = new ArrayList<Object>();
		menubarGradient.add(Float.valueOf(.14f));
		menubarGradient.add(Float.valueOf(.22f));
		menubarGradient.add(Theme.getGradientMenuBar1());
		menubarGradient.add(Theme.getGradientMenuBar2());
		menubarGradient.add(Theme.getGradientMenuBar3());
		UIManager.put("MenuBar.gradient", menubarGradient);
		UIManager.put("MenuBar.borderColor", Theme.getFrameBackground());
		UIManager.put("MenuBar.border", BorderFactory.createMatteBorder(1, 0, 1, 0, Theme.getMenuBarBorder()));
		/* MENU*/
		UIManager.put("Menu.font", Fonts.getFontNormal());
		UIManager.put("MenuItem.font", Fonts.getFontNormal());
		UIManager.put("CheckBoxMenuItem.font", Fonts.getFontNormal());
		UIManager.put("Menu.foreground", Theme.getFont());
		UIManager.put("MenuItem.foreground", Theme.getFont());
		UIManager.put("CheckBoxMenuItem.foreground", Theme.getFont());
		UIManager.put("Menu.acceleratorFont", Fonts.getFontNormal());
		UIManager.put("MenuItem.acceleratorFont", Fonts.getFontNormal());
		UIManager.put("CheckBoxMenuItem.acceleratorFont", Fonts.getFontNormal());
		UIManager.put("Menu.background", Theme.getMenuItemBackground());
		UIManager.put("MenuItem.background", Theme.getMenuItemBackground());
		UIManager.put("CheckBoxMenuItem.background", Theme.getMenuItemBackground());
		UIManager.put("Menu.selectionForeground", Theme.getFont());
		UIManager.put("MenuItem.selectionForeground", Theme.getFont());
		UIManager.put("CheckBoxMenuItem.selectionForeground", Theme.getFont());
		UIManager.put("MenuItem.disabledForeground", Theme.getDisabledMenuItem());
		/* TREE */
		UIManager.put("Tree.selectionForeground", Theme.getFont());
		UIManager.put("Tree.font", Fonts.getFontNormal());
		/* LIST */
		UIManager.put("List.selectionForeground", Theme.getFont());
		UIManager.put("List.font", Fonts.getFontNormal());
		UIManager.put("Slider.gradient", gradient);
		UIManager.put("Slider.focusGradient", sliderFocusGradient);
		/* COMPONENT COLORS */
		UIManager.put("Label.foreground", Theme.getFont());
		UIManager.put("Button.foreground", Theme.getFont());
		/* COMBOBOX */
		UIManager.put("ComboBox.selectionBackground", Theme.getSelectionBackground());
		UIManager.put("ComboBox.selectionForeground", Theme.getSelectionForeground());
		UIManager.put("ComboBox.font", Fonts.getFontNormal());
		UIManager.put("ComboBox.background", Theme.getComboBoxBackground());
		/* TABLE */
		UIManager.put("Table.gridColor", Theme.getTableGrid());
		UIManager.put("Table.selectionForeground", Theme.getFont());
		UIManager.put("Table.selectionBackground", Theme.getTableSelectionBackground());
		UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createLineBorder(Theme.getSelectedTableCellBorderColor()));
		/* COMPONENT*/
		UIManager.put("ScrollBar.background", Theme.getTableHeaderBackground());
		UIManager.put("ScrollBar.highlight", Theme.getScrollBarButtonShadow());
		UIManager.put("ScrollBar.shadow", Theme.getScrollBarShadow());
		// Autoboxed to an Integer, which Metal reads as the scroll bar thickness in pixels.
		UIManager.put("ScrollBar.width", 17);	
		UIManager.put("ScrollPane.background", Theme.getTableHeaderBackground());
		UIManager.put("ScrollPane.border", BorderFactory.createLineBorder(Theme.getButtonBorder()));
		UIManager.put("ScrollBar.gradient", gradient);
		UIManager.put("ScrollBar.border", new EmptyBorder(1, 1, 0, 0));
		UIManager.put("Separator.foreground", Theme.getSeparatorColor());
		UIManager.put("Separator.background", Theme.getSeparatorBackground());
		
		/* COMPONENT BORDERS */
		final CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Theme.getButtonBorder()), new BasicBorders.MarginBorder());
		UIManager.put("Button.border", border);
		UIManager.put("TextField.border", border);
		UIManager.put("Table.border", border);
		UIManager.put("TableHeader.cellBorder", border);
		// The value is a class name; Swing loads that class and calls its static createUI to build
		// the UI of each tabbed pane.
		UIManager.put("TabbedPaneUI", RoundedJTabbedPaneUI.class.getName());
		UIManager.getLookAndFeelDefaults().put("TabbedPaneUI", RoundedJTabbedPaneUI.class.getName());
		// 300000 ms keeps a tooltip visible for five minutes unless the mouse leaves first.
		ToolTipManager.sharedInstance().setDismissDelay(300000);
	}
}
