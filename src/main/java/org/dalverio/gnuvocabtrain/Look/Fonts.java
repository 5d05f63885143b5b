/*
 * Keeps the application's shared fonts as static values, all Arial, plain or bold, from 10 to 18
 * points. They are built once in a static initializer when the class is first used and handed out
 * by static getters, so every caller gets the same Font instance. Only the bigger ubox font and
 * the bigger normal font can be swapped, through setters.
 */
package org.dalverio.gnuvocabtrain.Look;

import java.awt.Font;

public class Fonts {
    private static Font headline,normal,normal_smaller,normal_bigger,bold,bold_bigger,bold_smaller,copyright,ubox,ubox_bigger,button;
    static {
	headline = new Font("Arial", Font.BOLD, 16);
	normal = new Font("Arial", Font.PLAIN, 12);
	normal_smaller = new Font("Arial", Font.PLAIN, 11);
	normal_bigger = new Font("Arial", Font.PLAIN, 14);
	bold = new Font("Arial", Font.BOLD, 12);
	bold_bigger = new Font("Arial", Font.BOLD, 14);
	bold_smaller = new Font("Arial", Font.BOLD, 11);
	copyright = new Font("Arial", Font.PLAIN, 10);
	ubox = new Font("Arial", Font.PLAIN, 14);
	ubox_bigger = new Font("Arial", Font.PLAIN, 18);
	button = new Font("Arial", Font.BOLD, 12);
    }
    
    public static Font getFontHeadline() {
	return headline;
    }
    
    public static Font getFontNormal() {
	return normal;
    }

    public static Font getFontBold() {
	return bold;
    }

    public static Font getFontBoldSmaller() {
	return bold_smaller;
    }

    public static Font getFontCopyright() {
	return copyright;
    }
    
    public static Font getFontUbox() {
		return ubox;
    }

    public static Font getFontButton() {
	return button;
    }

	public static void setUbox_bigger(final Font ubox_bigger) {
		Fonts.ubox_bigger = ubox_bigger;
	}

	public static Font getUbox_bigger() {
		return ubox_bigger;
	}
	
	/**
	 * LookAndFeelSetup.setUIDefaults copies this font into TextField.font when it runs, so a font
	 * set here afterwards reaches text fields only after setUIDefaults runs again.
	 */
	public static void setFontNormal_bigger(final Font normal_bigger) {
		Fonts.normal_bigger = normal_bigger;
	}

	public static Font getFontNormal_bigger() {
		return normal_bigger;
	}

	public static Font getFontNormalSmaller() {
		return normal_smaller;
	}

	public static Font getFontBold_bigger() {
		return bold_bigger;
	}
    
}
