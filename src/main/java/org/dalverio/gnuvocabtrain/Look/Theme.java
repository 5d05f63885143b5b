package org.dalverio.gnuvocabtrain.Look;

import java.awt.Color;

import org.dalverio.gnuvocabtrain.Config.Config;

/**
 * Diese Klasse enthält alle wichtigen Farben der Anwendung
 */
public class Theme
{
    
	/**
	 * Wendet Sättigungsfaktor und Farbton-Verschiebung aus der Konfiguration auf den Color-Wert (HSB) an
	 */
    private static Color doFilter(Color c) {
	// Config is read on every call and a new Color is returned each time, so compare results with
	// equals, not ==. Brightness is kept; grays have saturation 0, so (238,238,238) comes back
	// unchanged.
	float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
	float h = hsb[0];
	float s = hsb[1];
	float b = hsb[2];
	
	// Example: (184,207,229) has saturation (229-184)/229 ≈ 0.197; a factor of 2 gives ≈ 0.393.
	// Results above 1 are clamped to 1.
	s=(float) (s*Config.getInstance().getThemeSaturation());
	if(s>1)s=1;
	
	float offset;
	try {
	    // The setting is in degrees: 90 becomes an offset of 0.25. Any exception while reading or
	    // parsing it leaves the offset at 0.
	    offset=Float.valueOf(Config.getInstance().getThemeHue());
	    offset/=360;
	}catch(Exception e) {
	    offset=0;
	}
	// h may now exceed 1; HSBtoRGB uses only the fractional part, so 0.6 + 0.5 = 1.1 wraps to
	// 0.1.
	h+=offset;
	
	// The alpha of c is kept, so translucent colors stay translucent.
	c = new Color((Color.HSBtoRGB(h, s, b) & 0xFFFFFF) | (c.getAlpha() << 24), true);
	return c;
    }
    
	/**
	 * "Transparent"
	 */
    public static Color getTransparent() {
	return doFilter( new Color(255,255,255,0) );
    }

    
    /**
     * Color of inactive suchField
     * @return LIGHT_GRAY
     */
    public static Color getFontSearchInactive() {
	return Color.LIGHT_GRAY;
    }

	/**
	 * Item "Menu" in List
	 */
    public static Color getListItemMenu() {
	return doFilter( new Color(2,22,99) );
    }

	/**
	 * "Item'What shuld I practice'" in List
	 */
    public static Color getListItemWhatShouldIPractice() {
	return doFilter( new Color(2,75,99) );
    }

    /**
     * default font color
     * @return Color(51,51,51)
     */
    public static Color getFont() {
	// Not passed through doFilter, so text stays (51,51,51) whatever hue and saturation are
	// configured; the statistic and answer colors below skip it as well.
	return new Color(51,51,51);
    }
    
    /**
     * "good" cell in statistics
     * @return Color(150,255,150)
     */
    public static Color getStatisticTableRowGreen() {
    	return new Color(150,255,150);
    }

    
    /**
     * "medium" cell in statistics
     * @return Color(255,255,150)
     */
    public static Color getStatisticTableRowYellow() {
    	return new Color(255,255,150);
    }
	
    
    /**
     * "bad" cell in statistics
     * @return Color(255,150,150)
     */
    public static Color getStatisticTableRowRed() {
    	return new Color(255,150,150);
    }
    
    /**
     * background of option panes
     * @return Color.WHITE
     */
    public static Color getOptionPaneBackground() {
    	return Color.WHITE;
    }
    
    /**
     * color of the border around the content pane
     * @return Color(153, 197, 242)
     */
    public static Color getFrameBackground() {
	return doFilter(new Color(153, 197, 242));
    }
    
    /**
     * Color of upper left corner of main content pane
     * @return Color(200, 221, 242)
     */
    public static Color getGradientTopLeft() {
	return doFilter(new Color(200, 221, 242));
    }
    
    /**
     * Unfiltered white, so this end of a gradient never shifts with the hue.
     */
    public static Color getGradientBottomRight() {
	return getOptionPaneBackground();
    }

    /**
     * @return Color(205, 226, 242)
     */
    public static Color getGradientMenuBar1() {
	return doFilter(new Color(205, 226, 242));
    }
    
    /**
     * @return Color(210, 231, 242)
     */
    public static Color getGradientMenuBar2() {
	return doFilter(new Color(210, 231, 242));
    }
    
    /**
     * @return Color(181, 220, 242)
     */
    public static Color getGradientMenuBar3() {
	return doFilter(new Color(181, 220, 242));
    }
    
    /**
     * border of the menubar
     * @return Color(145, 185, 242)
     */
    public static Color getMenuBarBorder() {
	return doFilter(new Color(145, 185, 242));
    }
    
    /**
     * background of menu items in menu
     * @return Color(210, 231, 242)
     */
    public static Color getMenuItemBackground() {
	return doFilter(new Color(210, 231, 242));
    }
    
    /**
     * foreground color of accessibility buttons
     * @return Color.black
     */
    public static Color getAccessibilityButtonForeground() {
	return Color.black;
    }
    
    /**
     * background color of accessibility buttons
     * @return Color(255, 255, 255, 120)
     */
    public static Color getAccessibilityButtonBackground() {
	// Alpha 120 of 255, about 47% opaque.
	return new Color(255, 255, 255, 120);
    }
    
    public static Color getButtonForeground(){
	return getFont();
    }

    /**
     * Background of all comboboxes
     * @return Color.WHITE
     */
    public static Color getComboBoxBackground() {
		return getOptionPaneBackground();
    }

    /**
     * Background of area of tabbed panes where all the tabs are
     * @return getGradientTopLeft()
     */
	public static Color getTabbedPaneArea() {
		return getGradientTopLeft();
	}

	/**
	 * Farbe von Fehlermeldungen
	 * @return Color.RED
	 */
	public static Color getError() {
		return Color.RED;
	}
	
	/**
	 * Vokabel richtig beantwortet
	 */
	public static Color getCorrectlyAnswered() {
		// 00 is an octal literal; its value is still 0.
		return new Color(11,118,00);
	}
	
	/**
	 * Vokabel beinahe richtig beantwortet
	 */
	public static Color getAlmostCorrect() {
		return new Color(157,85,0);
	}
	
	/**
	 * Vokabel richtig beantwortet (but wasn't worth to count)
	 */
	public static Color getGorrectlyAnsweredButNotCounted() {
		return new Color(74,109,71);
	}
	
	/**
	 * Vokabel beinahe richtig beantwortet (but wasn't worth to count)
	 */
	public static Color getAlmostCorrectButNotCounted() {
		return new Color(164,129,89);
	}
	
	/**
	 * Vokabel falsch beantwortet
	 */
	public static Color getWronglyAnswered() {
		return new Color(193,8,8);
	}

    /**
	 * Color of the line between the scroll bar button and the scrollbar area
	 * @return getSelectionBackground()
	 */
	public static Color getScrollBarShadow() {
		return getSelectionBackground();
	}

    /**
	 * background of the button in scrollbars
	 * @return Color(187, 201, 213)
	 */
	public static Color getScrollBarButtonShadow() {
		return doFilter(new Color(187, 201, 213));
	}

    /**
	 * The background of a table
	 * @return Color.WHITE
	 */
	public static Color getTableBackground() {
		return getOptionPaneBackground();
	}

    /**
	 * stuff in the list on Main Frame
	 * @return Color.WHITE
	 */
	public static Color getTableSuperBackground() {
		// The chain ends at getOptionPaneBackground, so this is white;
		// getTableSuperSuperBackground follows the filtered header color instead.
		return getTableBackground();
	}

	public static Color getTableSuperSuperBackground() {
		return getTableHeaderBackground();
	}

    /**
	 * background of the header of a table
	 * @return Color(217, 228, 237)
	 */
	public static Color getTableHeaderBackground() {
		return doFilter(new Color(217, 228, 237));
	}

    /**
	 * @return getSeparatorColor()
	 */
	public static Color getTabbedPaneHighlight() {
		return getSeparatorColor();
	}

	/**
	 * @return getGradientTopLeft()
	 */
	public static Color getTabbedPaneSelectedTab() {
		return getGradientTopLeft();
	}

    /**
	 * @return Color(238, 238, 238)
	 */
	public static Color getTabbedPaneSelectedTabLight() {
		return doFilter(new Color(238, 238, 238));
	}

    /**
	 * @return getFont()
	 */
	public static Color getTabbedPaneTabDarkShadow() {
		return getFont();
	}
	
    /**
	 * @return getOptionPaneBackground()
	 */
	public static Color getTabbedPaneSelectedTabShadow() {
		return getOptionPaneBackground();
	}

    /**
	 * @return getFont()
	 */
	public static Color getTabbedPaneFontColor() {
		return getFont();
	}
	
	/**
	 * @return getTabbedPaneSelectedTab()
	 */
	public static Color getTabbedPaneFocus() {
		return getTabbedPaneSelectedTab();
	}

    /**
	 * Cursor color in input fields
	 * @return Color.BLACK
	 */
	public static Color getCursorColor() {
		return Color.black;
	}

    /**
	 * background color of selection in textinput
	 * and at double click on a word
	 * @return Color(184, 207, 229)
	 */
	public static Color getSelectionBackground() {
		// Text field, combo box and table selection, the scroll bar shadow and the theme's blue
		// and primary3 all derive from this one color.
		return doFilter(new Color(184, 207, 229));
	}
	
    /**
	 * foreground color (=text) when having made selection
	 * @return (Color) getFont()
	 */
	public static Color getSelectionForeground() {
			return getFont();
	}
	
    /**
	 * Button
	 * @return Color(225, 235, 244)
	 */
	public static Color getGradientButtonNormal1() {
			return doFilter(new Color(225, 235, 244));
	}

	
	public static Color getGradientButtonHover1() {
		return doFilter(new Color(205, 225, 244));
	}
	
	
	public static Color getGradientButtonClicked1() {
		return doFilter(new Color(182, 214, 244));
	}
	
	
	/**
	 * The second gradient color is the same white for normal, hover and clicked.
	 */
	public static Color getGradientButtonNormal2() {
		return getOptionPaneBackground();
	}
	
	
	public static Color getGradientButtonHover2() {
		return getOptionPaneBackground();
	}
	
	
	public static Color getGradientButtonClicked2() {
		return getOptionPaneBackground();
	}
	
	
	public static Color getGradientButtonNormal3() {
		return doFilter(new Color(214, 227, 240));
	}
	
	
	public static Color getGradientButtonHover3() {
		return doFilter(new Color(191, 216, 240));
	}
	
	
	public static Color getGradientButtonClicked3() {
		return doFilter(new Color(168, 205, 243));
	}
	
	
	public static Color getGradientButtonNormal4() {
		return doFilter(new Color(190, 211, 231));
	}
	
	
	public static Color getGradientButtonHover4() {
		return doFilter(new Color(168, 200, 231));
	}
	
	
	public static Color getGradientButtonClicked4() {
		return doFilter(new Color(147, 190, 231));
	}
	
	
	/**
	 * Also used for tabbed-pane highlights, the selected table cell border and the theme's
	 * primary1.
	 */
	public static Color getSeparatorColor() {
		return doFilter(new Color(99, 130, 191));
	}
	
	
	public static Color getSeparatorBackground() {
			return doFilter(new Color(187, 204, 239, 128));
	}
	
	
	public static Color getSelectedTableCellBorderColor() {
		return getSeparatorColor();
	}
	
	
	public static Color getTableGrid() {
			return getButtonBorder();
	}
	
	
	public static Color getTableSelectionBackground() {
		return getSelectionBackground();
	}
	
	/**
	 * color to mark that a word is to be asked next
	 * @return Color.RED
	 */
	public static Color getAsked() {
		return Color.RED;
	}
	
	/**
	 * color around buttons
	 * @return Color(122, 138, 153)
	 */
	public static Color getButtonBorder() {
			// Also feeds the table grid, the scroll pane border, the shared component border and
			// the theme's darkgray.
			return doFilter(new Color(122, 138, 153));
	}


	public static Color getHelpHeadline() {
		return doFilter(new Color(57,76,94));
	}

	
	public static Color getVocabularyTreeCountOfWords() {
		return doFilter(new Color(95,117,138));
	}
	
	public static Color getSearchResult() {
		return doFilter(new Color(18,18,94));
	}

	
	public static Color getFontGray() {
		return new Color(123,123,123);
	}


	public static Object getDisabledMenuItem() {
		return doFilter(new Color(51,82,147));
	}
}
