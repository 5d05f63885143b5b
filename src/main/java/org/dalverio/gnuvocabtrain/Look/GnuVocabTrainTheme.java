/*
 * Supplies the colour set for Swing's Metal look and feel by overriding the primary, secondary and
 * highlight colours of the Ocean theme. Every colour is read from Theme once, while the instance
 * is built, so it carries the hue and saturation from the configuration at that moment. A changed
 * configuration shows only in a new instance, and LookAndFeelSetup.setupLookAndFeel creates one on
 * each call.
 */
package org.dalverio.gnuvocabtrain.Look;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.OceanTheme;

public class GnuVocabTrainTheme extends OceanTheme
{
	/**
	 * Declared before the other colour fields because those copy them, and instance fields are
	 * initialised in textual order; moved below, these would still be null when read. The names
	 * give default hues only: all but white pass through Theme's hue and saturation filter.
	 */
	private final ColorUIResource 
		blue = new ColorUIResource(Theme.getSelectionBackground()),
		white = new ColorUIResource(Theme.getComboBoxBackground()),
		darkgray = new ColorUIResource(Theme.getButtonBorder()),
		lightgray = new ColorUIResource(Theme.getTabbedPaneSelectedTabLight());
    @Override
	public String getName() {
	    	return "gnuVocabTrainTheme";
	}
    
    private final ColorUIResource primary1 = new ColorUIResource(Theme.getSeparatorColor());
    private final ColorUIResource primary2 = new ColorUIResource(lightgray);
    private final ColorUIResource primary3 = new ColorUIResource(Theme.getSelectionBackground());
    private final ColorUIResource primaryHighlight = new ColorUIResource(white);

    private final ColorUIResource secondary1 = new ColorUIResource(darkgray);
    private final ColorUIResource secondary2 = new ColorUIResource(darkgray);
    private final ColorUIResource secondary3 = new ColorUIResource(lightgray);
    
    protected ColorUIResource getPrimary1() {
	return primary1;
    }

    protected ColorUIResource getPrimary2() {
	return primary2;
    }

    protected ColorUIResource getPrimary3() {
	return primary3;
    }

    public ColorUIResource getPrimaryControlHighlight() {
	return primaryHighlight;
    }

    protected ColorUIResource getSecondary1() {
	return secondary1;
    }

    protected ColorUIResource getSecondary2() {
	return secondary2;
    }

    protected ColorUIResource getSecondary3() {
	return secondary3;
    }

    public ColorUIResource getControlHighlight() {
	return darkgray;
    }

    public ColorUIResource getFocusColor() {
	return lightgray;
    }

    public ColorUIResource getTextHighlightColor() {
	return blue;
    }

    public ColorUIResource getHighlightedTextColor() {
	return white;
    }

    public ColorUIResource getMenuSelectedBackground() {
	return blue;
    }

    public ColorUIResource getMenuSelectedForeground() {
	return white;
    }

    public ColorUIResource getAcceleratorForeground() {
	return blue;
    }

    public ColorUIResource getAcceleratorSelectedForeground() {
	return white;
    }

}
