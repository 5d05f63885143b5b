/*
 * Builds and runs a single floating frame of symbol buttons spread over eight absolutely
 * positioned panels, one shown at a time: six fixed character sets and two lists the user can
 * edit. Clicking a symbol inserts its text at the caret of the component last reported through
 * either update method, which is a plain text field or the editor of a table cell. One
 * actionPerformed handles menu choices, list editing, shortcut setup and symbol insertion. A
 * hidden button lets shortcutPressed reuse that insertion path. The chosen panel, the
 * always-on-top flag, up to ten shortcut strings and the custom list slots are read from a .ubox
 * file under the config directory while the frame is built, and writeUboxConfig rewrites that file
 * whenever one of them changes.
 */
package org.dalverio.gnuvocabtrain.Accessibility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.UboxButton;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;

/**
 * Registered with KeyInputObserver by getInstance, so update receives the component to write into;
 * it also listens to every menu item and button it creates.
 */
public class AccessibilityToolBox extends IconizedJFrame implements Observer, ActionListener {
	
	private static final long serialVersionUID = -1987812789201938014L;
	/**
	 * The single instance. It is null until getInstance first runs and null again after
	 * destroyInstance, which is what isReady reports.
	 */
	private static AccessibilityToolBox me;
	
	/**
	 * The first six hold fixed character sets; own1 and own2 show the editable slots backed by
	 * own1symbols and own2symbols.
	 */
	private JPanel latin, cyrillic, greek, arabic, hebrew, phonetic, own1, own2;
	/**
	 * Holds the eight panels in the same order as the lists menu items, so lists[i] selects
	 * panels.get(i). Indices 6 and 7, that is size minus 2 and minus 1, are the custom lists, and
	 * actionPerformed and setEditCurrentPanel rely on that.
	 */
	private List<JPanel> panels;
	/**
	 * Every symbol button created, filled through one running index across all panels. The fixed
	 * sets plus the 200 and 128 custom slots stay below the 1000-entry capacity.
	 */
	private UboxButton[] buttons;
	/**
	 * Hidden button whose text is set to a shortcut string and then clicked, so shortcuts pass
	 * through the same insertion code as symbol buttons.
	 */
	private JButton fakebutton;
	
	/**
	 * Target for inserted text, set by the update methods. While it is null, a symbol click
	 * inserts nothing.
	 */
	private JComponent activeone;
	/**
	 * Editor text field of the table cell at row and column; set to null when a plain text field
	 * becomes the target.
	 */
	private JTextField cell;
	
	/**
	 * Grid metrics in pixels used by addIt. Normal cells are 23 square, cells on the arabic,
	 * hebrew and own2 panels are 29 square, and SPACE is the 1-pixel gap between neighbours.
	 */
	private final int BUTTONWIDTH = 23;
	private final int BUTTONHEIGHT = 23;
	private final int BUTTONWIDTH_BIGGER = 29;
	private final int BUTTONHEIGHT_BIGGER = 29;
	private final int SPACE = 1;
	
	private Color buttonBackground;
	
	/**
	 * Language and theme values taken at build time; getInstance compares them with Config to
	 * decide whether to rebuild.
	 */
	private String lang;
	private int theme_hue;
	private double theme_sat;
	
	/**
	 * Size of the content area. Panels, custom-list hints and the hidden button are positioned
	 * against these values.
	 */
	public static final int DEFAULTHEIGHT = 246;
	public static final int DEFAULTWIDTH = 485;
	/**
	 * Table cell last reported by the four-argument update. It is used to start editing before
	 * inserting into a table.
	 */
	private int row, column;
			
	private GradientPanel box;
	
	private JMenuBar menubar;
	private JMenu menu_choose_list, menu_settings, setshortcuts;
	private JCheckBoxMenuItem alwaysontop, editlist;
	private JMenuItem[] lists, setshortcut;
	
	/**
	 * Index into lists and panels of the panel now shown. It is written as the first line of the
	 * .ubox file and restored on the next build.
	 */
	private int currentselectedtab;
	
	// Shortcuts: A shortcut is a string that gets entered at specified
	// String index.
	private String[] shortcuts;
	// If this value is set, the next pressed symbols defines this shortcut.
	private int learnShortcut = -1;
	
	// Custom lists
	private String[] own1symbols, own2symbols;
	/**
	 * True while the current custom list is in edit mode. In that mode a symbol click asks for new
	 * slot text instead of inserting the symbol.
	 */
	private boolean editingcustomlist;
	
	/**
	 * Shown on its custom panel when no symbol button there is visible; see
	 * setHintNoCharactersAdded.
	 */
	private JLabel own1hintNoChars;
	private JLabel own2hintNoChars;
	
	/**
	 * Private, so the frame is obtained only through getInstance. The work lives in initialize so
	 * that it can be run again.
	 */
	private AccessibilityToolBox() {
		initialize();
	}
	
	/**
	 * Builds menus, panels and buttons, loads the saved settings and selects a panel. Settings are
	 * read after the menu items and panels exist, because restoring them clicks menu items and
	 * relabels shortcut entries. They are read before the custom panels are filled, because those
	 * buttons take their text from own1symbols and own2symbols. getInstance reruns it on the same
	 * frame when the language or theme changes.
	 */
	private void initialize() {
		// Ten shortcut slots, one per digit entry in the shortcut menu. The custom lists hold 200
		// and 128 slots, matching the 20 by 10 and 16 by 8 grids built below.
		shortcuts = new String[10];
		own1symbols = new String[200];
		own2symbols = new String[128];
		
		// Panel to select after loading. It stays 0, the first set, when no saved value is read.
		int setprevious = 0;
		buttons = new UboxButton[1000];
		this.setBackground(Theme.getFrameBackground());
		this.setResizable(false);
		this.setTitle(Language.getInstance().getText(Language.ACCESSIBILITY_TITLE));
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		
		box = new GradientPanel();
		this.setContentPane(box);
		// Absolute positioning: every panel, label and button below is placed with setBounds.
		this.setLayout(null);
		
		//Menu
		menubar = new JMenuBar();
		setJMenuBar(menubar);		

		//Menu entries
		menu_choose_list = new JMenu(Language.getInstance().getText(
				Language.ACCESSIBILITY_CHARACTER_SET));
		menubar.add(menu_choose_list);
		
		// This menu order fixes the index shared with panels: 0 to 5 are the fixed sets, 6 and 7
		// the custom lists.
		lists = new JMenuItem[8];
		lists[0] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_LATIN));
		lists[1] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_CYRILLIC));
		lists[2] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_GREEK));
		lists[3] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_ARABIC));
		lists[4] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_HEBREW));
		lists[5] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_PHONETIC));
		lists[6] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_OWN_LIST1));
		lists[7] = new JMenuItem(Language.getInstance().getText(Language.ACCESSIBILITY_TAB_OWN_LIST2));
				
		for (int i=0; i<lists.length; i++) {
			menu_choose_list.add(lists[i]);
			lists[i].addActionListener(this);
		}
		
		menu_settings = new JMenu(Language.getInstance().getText(Language.ACCESSIBILITY_MENU_SETTINGS));
		
		menu_settings.add(editlist = new JCheckBoxMenuItem(Language.getInstance().getText(
				Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_LIST)));
		editlist.addActionListener(this);
		
		menu_settings.add(setshortcuts = new JMenu(Language.getInstance().getText(
				Language.ACCESSIBILITY_MENU_SETTINGS_SET_SHORTCUTS)));
		menu_settings.add(alwaysontop = new JCheckBoxMenuItem(Language.getInstance().getText(
				Language.ACCESSIBILITY_ALWAYS_ON_TOP)));
		alwaysontop.setOpaque(true);
		alwaysontop.addActionListener(this);
		
		// Each entry is labelled with the translated key text plus " + i" until setShortcut adds
		// the assigned text in brackets.
		setshortcut = new JMenuItem[10];
		for (int i=0; i<10; i++) {
			setshortcuts.add(setshortcut[i] = new JMenuItem(
					Language.getInstance().getText(Language.ACCESSIBILITY_MENU_SETTINGS_SET_SHORTCUTS_CTRL_KEY) + " + " + i));
			setshortcut[i].addActionListener(this);
		}
		setshortcuts.setOpaque(true);
		
		menubar.add(menu_settings);
			
		// pack then sizes the frame so its content area gets DEFAULTWIDTH by DEFAULTHEIGHT.
		box.setPreferredSize(new Dimension(DEFAULTWIDTH, DEFAULTHEIGHT));
		this.pack();
		
		panels = new ArrayList<JPanel>();
		
		panels.add(latin = new JPanel());
		panels.add(cyrillic = new JPanel());
		panels.add(greek = new JPanel());
		panels.add(arabic = new JPanel());
		panels.add(hebrew = new JPanel());
		panels.add(phonetic = new JPanel());
		
		// These two must stay the last entries of panels, because the custom-list checks compare
		// against panels.size() minus 2.
		panels.add(own1 = new JPanel());
		panels.add(own2 = new JPanel());
		
		own1hintNoChars = new JLabel("<html>" + Language.getInstance().getText(
				Language.ACCESSIBILITY_NO_BUTTONS_DEFINED) + "</html>");
		own2hintNoChars = new JLabel("<html>" + Language.getInstance().getText(
				Language.ACCESSIBILITY_NO_BUTTONS_DEFINED) + "</html>");
		own1hintNoChars.setFont(Fonts.getFontNormal());
		own2hintNoChars.setFont(Fonts.getFontNormal());
		int border = 10;
		own1hintNoChars.setVerticalAlignment(SwingConstants.TOP);
		own2hintNoChars.setVerticalAlignment(SwingConstants.TOP);
		// With a border of 10 the hint covers 465 by 200 pixels: the width less both borders, and
		// the height less both borders and another 26.
		own1hintNoChars.setBounds(border, border, DEFAULTWIDTH-2*border, DEFAULTHEIGHT-2*border-26);
		own2hintNoChars.setBounds(border, border, DEFAULTWIDTH-2*border, DEFAULTHEIGHT-2*border-26);
		own1hintNoChars.setVisible(false);
		own2hintNoChars.setVisible(false);
		// Each custom panel gets its hint label first, so the UboxButtons added later follow it in
		// component order. The slot search in actionPerformed counts only UboxButtons and so skips
		// the label.
		panels.get(6).add(own1hintNoChars);
		panels.get(7).add(own2hintNoChars);
		
		for (JPanel j : panels) {
			// All panels share the same bounds, 2 pixels down and 241 high, and start hidden until
			// a list item is chosen.
			j.setBounds(0, 2, DEFAULTWIDTH, DEFAULTHEIGHT-5);
			j.setOpaque(false);
			j.setLayout(null);
			j.setVisible(false);
			add(j);
		}

		// Read saved settings, shortcuts and own lists
		File uboxconfig = new File(Config.getInstance().getSavePath() + "/config/.ubox");
		// Without a saved file the defaults stay: first panel, no shortcuts and empty custom
		// lists.
		if (uboxconfig.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(uboxconfig), "UTF8"));
				String line;
				int i = 0;
				// The first non-empty line is the panel index and the second is the always-on-top
				// flag. Every later line is key:value, where the key is a shortcut digit, o1_n or
				// o2_n, and later lines without an unescaped colon are ignored. i counts only
				// non-empty lines, so blank lines never shift the two header positions.
				while ((line=br.readLine())!=null) {
					if (line.length() > 0) {
						if (i==0) {
							// A non-numeric value throws here. The outer catch reports it to
							// ErrorHandler, and the remaining lines are then not read.
							setprevious = Integer.valueOf(line);
						} else if (i==1) {
							if (line.equals("true")) {
								// doClick toggles the check box and runs actionPerformed as a user
								// click would, which applies setAlwaysOnTop and rewrites the file.
								alwaysontop.doClick();
							}
						} else if (line.replace("\\:", "--").contains(":")) {
							// Each backslash-colon pair becomes two dashes, which keeps the length
							// and indices unchanged, so indexOf finds the first unescaped colon.
							// For example, 3:x\:y becomes 3:x--y, giving ind 1, key 3 and raw
							// value x\:y for unescapeSymbols. The ind > 0 test skips lines that
							// start with the separator.
							int ind = line.replace("\\:", "--").indexOf(":");
							if (ind > 0) {
								String firstpart = line.substring(0, ind);
								String secondpart = VocabularyAdapter.unescapeSymbols(line.substring(ind+1));
								
								// Trailing spaces of the key and leading spaces of the value are
								// removed, so a key written as "3 " still parses.
								while (firstpart.endsWith(" ")) {
									firstpart = firstpart.substring(0, firstpart.length()-1);
								}
								while (secondpart.startsWith(" ")) {
									secondpart = secondpart.substring(1);
								}
								
								// A key that is not a number, or a slot index out of range (o1_
								// 200 or more, o2_ 128 or more), throws and is skipped by the
								// empty catch, so the rest of the file still loads. An empty value
								// leaves its custom slot null.
								try {
									if (firstpart.startsWith("o1_")) {
										firstpart = firstpart.substring(3);
										int listindex = Integer.valueOf(firstpart);
										if (secondpart.length() > 0) {
											own1symbols[listindex] = secondpart;
										}
									} else if (firstpart.startsWith("o2_")) {
										firstpart = firstpart.substring(3);
										int listindex = Integer.valueOf(firstpart);
										if (secondpart.length() > 0) {
											own2symbols[listindex] = secondpart;
										}
									} else {
										// Any other key is a shortcut index. setShortcut ignores
										// indices of 10 or more and writes the file back as each
										// shortcut is restored.
										int listindex = Integer.valueOf(firstpart);
										setShortcut(listindex, secondpart);
									}
								} catch (Exception ex) {}
							}
						}
						i++;
					}
				}
				br.close();
			} catch (Exception e) {
				ErrorHandler.getInstance().addError(e);
			}
			// No custom buttons exist yet, so both hints become visible here; the call after the
			// grids are built sets the final state.
			setHintNoCharactersAdded();
		}
		
		// Shows the saved panel through the same click path as the menu. An index outside 0 to 7
		// throws, and the first set is selected instead.
		try {
			lists[setprevious].doClick();
		} catch (Exception e) {
			lists[0].doClick();
		}
		
		// Alphabet: A
		int i = 0, x = 0, y = 0;
		// Grid convention for every set: i is the running slot in buttons, x the column and y the
		// row passed to addIt. A block that resets x to 0 and increments y starts a new row, and a
		// block without a reset continues the current row. The latin set fills rows 0 to 9 with at
		// most 20 buttons each.
		addIt(latin, buttons[i++] = new UboxButton("Ä"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ä"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Á"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("á"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("À"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("à"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Â"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("â"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ă"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ă"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Å"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("å"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ą"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ą"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ã"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ã"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ā"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ā"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Æ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("æ"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: C & D
		addIt(latin, buttons[i++] = new UboxButton("Ć"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ć"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ç"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ç"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ĉ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĉ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Č"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("č"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ċ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ċ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ď"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ď"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Đ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("đ"), x++, y);
		x = 0;
		y++;
	
		// Alphabet: E
		addIt(latin, buttons[i++] = new UboxButton("Ë"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ë"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("É"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("é"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("È"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("è"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ê"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ê"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ě"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ě"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ė"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ė"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ę"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ę"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ẽ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ẽ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ē"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ē"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: G & H
		addIt(latin, buttons[i++] = new UboxButton("Ģ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ģ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ĝ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĝ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ğ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ğ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ĥ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĥ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ħ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ħ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("·"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: I
		addIt(latin, buttons[i++] = new UboxButton("Í"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("í"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ì"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ì"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Î"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("î"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Į"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("į"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("İ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ī"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ī"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ĩ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĩ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ı"), x++, y);
		
		// Alphabet: J & K
		addIt(latin, buttons[i++] = new UboxButton("Ĵ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĵ"), x++, y);
		x = 0;
		y++;
		
		addIt(latin, buttons[i++] = new UboxButton("Ķ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ķ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĸ"), x++, y);
		
		// Alphabet: L & N
		addIt(latin, buttons[i++] = new UboxButton("Ĺ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ĺ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ļ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ļ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ł"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ł"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ń"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ń"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ǹ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ǹ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ň"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ň"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ñ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ñ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ņ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ņ"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: O
		addIt(latin, buttons[i++] = new UboxButton("Ö"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ö"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ó"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ó"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ò"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ò"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ô"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ô"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Õ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("õ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ō"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ō"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Œ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("œ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ð"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ø"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ơ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Þ"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: R & S
		addIt(latin, buttons[i++] = new UboxButton("Ř"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ř"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ŗ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ŗ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ś"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ś"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ŝ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ŝ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Š"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("š"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ş"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ş"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ß"), x++, y);
		
		// Alphabet: T
		addIt(latin, buttons[i++] = new UboxButton("Ť"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ť"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ţ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ţ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ț"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ț"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ŧ"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: U
		addIt(latin, buttons[i++] = new UboxButton("Ü"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ü"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ú"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ú"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ù"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ù"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Û"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("û"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ŭ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ů"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ů"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ų"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ų"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ũ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ũ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ū"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ū"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ư"), x++, y);
		x = 0;
		y++;
		
		// Alphabet: W, Y & Z
		addIt(latin, buttons[i++] = new UboxButton("Ẃ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ẃ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ẁ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ẁ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ŵ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ŵ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ý"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ý"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ỳ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ỳ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ŷ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ŷ"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ź"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ź"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ż"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ż"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("Ž"), x++, y);
		addIt(latin, buttons[i++] = new UboxButton("ž"), x++, y);
			
		// Each later set restarts at row 0 of its own panel, while i keeps counting through the
		// shared buttons array.
		x = 0;
		y = 0;
		
		/**
		 *   C Y R I L L I C  
		 */
		addIt(cyrillic, buttons[i++] = new UboxButton("А"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("а"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Б"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("б"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("В"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("в"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Г"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("г"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Д"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("д"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Е"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("е"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ж"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ж"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("З"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("з"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("И"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("и"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Й"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("й"), x++, y);
		x = 0;
		y++;
		addIt(cyrillic, buttons[i++] = new UboxButton("К"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("к"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Л"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("л"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("М"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("м"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Н"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("н"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("О"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("о"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("П"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("п"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Р"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("р"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("С"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("с"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Т"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("т"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("У"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("у"), x++, y);
		x = 0;
		y++;
		addIt(cyrillic, buttons[i++] = new UboxButton("Ф"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ф"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Х"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("х"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ц"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ц"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ч"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ч"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ш"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ш"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Щ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("щ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ъ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ъ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ы"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ы"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ь"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ь"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Э"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("э"), x++, y);
		x = 0;
		y++;
		addIt(cyrillic, buttons[i++] = new UboxButton("Ю"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ю"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Я"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("я"), x++, y);
		x = 0;
		y++;
		addIt(cyrillic, buttons[i++] = new UboxButton("Ѐ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ѐ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ё"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ё"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ђ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ђ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ѓ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ѓ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Є"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("є"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ѕ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ѕ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("І"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("і"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ї"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ї"), x++, y);
		x = 0;
		y++;
		addIt(cyrillic, buttons[i++] = new UboxButton("Ј"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ј"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Љ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("љ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Њ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("њ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ћ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ћ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ќ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ќ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ѝ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ѝ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Ў"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("ў"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("Џ"), x++, y);
		addIt(cyrillic, buttons[i++] = new UboxButton("џ"), x++, y);
		
		
		/*
		 *    G R E E K
		 */
		x = 0;
		y = 0;			
		addIt(greek, buttons[i++] = new UboxButton("Α"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("α"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Β"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("β"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϐ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Γ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("γ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Δ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("δ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ε"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ε"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϵ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ζ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ζ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Η"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("η"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Θ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("θ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϑ"), x++, y);
		x = 0;
		y++;
		addIt(greek, buttons[i++] = new UboxButton("Ι"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ι"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Κ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("κ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϰ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Λ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("λ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Μ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("μ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ν"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ν"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ξ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ξ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ο"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ο"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Π"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("π"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϖ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ρ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ρ"), x++, y);
		x = 0;
		y++;
		addIt(greek, buttons[i++] = new UboxButton("ϱ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Σ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ς"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("C"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("σ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Τ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("τ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Υ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("υ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Φ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("φ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϕ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Χ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("χ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ψ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ψ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ω"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03dc"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03dd"), x++, y);
		x = 0;
		y++;
		addIt(greek, buttons[i++] = new UboxButton("\u03da"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03db"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03fa"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03fb"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03d8"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03d9"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03de"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("\u03df"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("Ϡ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϡ"), x++, y);
		x = 0;
		y++;
		addIt(greek, buttons[i++] = new UboxButton("Ϸ"), x++, y);
		addIt(greek, buttons[i++] = new UboxButton("ϸ"), x++, y);
		
		
		/*
		 *    A R A B I C
		 */
		x = 0;
		// addIt gives arabic and hebrew buttons 29-pixel cells, so these rows stop at 14 buttons.
		y = 0;
		addIt(arabic, buttons[i++] = new UboxButton("ا"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ب"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ت"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ث"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ج"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ح"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("خ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("د"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ذ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ر"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ز"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("س"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ش"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ص"), x++, y);
		x = 0;
		y++;
		addIt(arabic, buttons[i++] = new UboxButton("ض"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ط"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ظ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ع"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("غ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ف"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ق"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ك"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ل"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("م"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ن"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ه"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("و"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ي"), x++, y);
		x = 0;
		y++;
		addIt(arabic, buttons[i++] = new UboxButton("أ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("إ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("آ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٱ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٶ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ى"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ئ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ء"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٴ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ة"), x++, y);
		x = 0;
		y++;
		addIt(arabic, buttons[i++] = new UboxButton("ـ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ُ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("َ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ِ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ْ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٌ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ً"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٍ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ّ"), x++, y);
		addIt(arabic, buttons[i++] = new UboxButton("ٰ"), x++, y);
		
		
		/*
		 *    H E B R E W
		 */
		x = 0;
		y = 0;		
		addIt(hebrew, buttons[i++] = new UboxButton("א"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ב"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ג"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ד"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ה"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ו"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ז"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ח"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ט"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("י"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("כ"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ך"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ל"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("מ"), x++, y);
		x = 0;
		y++;
		addIt(hebrew, buttons[i++] = new UboxButton("ם"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("נ"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ן"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ס"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ע"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("פ"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ף"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("צ"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ץ"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ק"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ר"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ש"), x++, y);
		addIt(hebrew, buttons[i++] = new UboxButton("ת"), x++, y);
		
		
		/*
		 *   P H O N E T I C
		 */
		x = 0;
		y = 0;
		addIt(phonetic, buttons[i++] = new UboxButton("ɑ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɐ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɒ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("æ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɓ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʙ"), x++, y);	
		addIt(phonetic, buttons[i++] = new UboxButton("β"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɔ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɕ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ç"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɗ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɖ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ð"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʤ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ə"), x++, y);	
		addIt(phonetic, buttons[i++] = new UboxButton("ɘ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɚ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɛ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɜ"), x++, y);		
		addIt(phonetic, buttons[i++] = new UboxButton("ɝ"), x++, y);
		x = 0;
		y++;		
		addIt(phonetic, buttons[i++] = new UboxButton("ɞ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɟ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʄ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɡ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɠ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɢ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʛ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɦ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɧ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ħ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɥ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʜ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɨ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɪ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʝ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɭ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɬ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɫ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɮ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʟ"), x++, y);
		x = 0;
		y++;		
		addIt(phonetic, buttons[i++] = new UboxButton("ɱ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɯ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɰ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ŋ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɳ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɲ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɴ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ø"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɵ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɸ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("θ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("œ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɶ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʘ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɹ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɺ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɾ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɻ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʀ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʁ"), x++, y);
		x = 0;
		y++;
		addIt(phonetic, buttons[i++] = new UboxButton("ɽ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("\u0282"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʃ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʈ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʧ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʉ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʋ"), x++, y);		
		addIt(phonetic, buttons[i++] = new UboxButton("ʊ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʌ"), x++, y);		
		addIt(phonetic, buttons[i++] = new UboxButton("ɣ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ɤ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʍ"), x++, y);		
		addIt(phonetic, buttons[i++] = new UboxButton("χ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʎ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʏ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʑ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʐ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʒ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʔ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʡ"), x++, y);		
		x = 0;
		y++;	
		addIt(phonetic, buttons[i++] = new UboxButton("ʕ"), x++, y);	
		addIt(phonetic, buttons[i++] = new UboxButton("ʢ"), x++, y);		
		addIt(phonetic, buttons[i++] = new UboxButton("ǀ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ǁ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ǂ"), x++, y);	
		addIt(phonetic, buttons[i++] = new UboxButton("ǃ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ˈ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ˌ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ː"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ˑ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʼ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʴ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʰ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʱ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʲ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʷ"), x++, y);	
		addIt(phonetic, buttons[i++] = new UboxButton("ˠ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ˤ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("˞"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̥"), x++, y);
		x = 0;
		y++;
		addIt(phonetic, buttons[i++] = new UboxButton("̊"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̤"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̪"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̬"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̰"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̺"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̼"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̻"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̚"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̹"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̃"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̜"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̟"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̠"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̈"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̴"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̽"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̝"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̩"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̞"), x++, y);
		x = 0;
		y++;
		addIt(phonetic, buttons[i++] = new UboxButton("̯"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̘"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̙"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̆"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̋"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("́"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̄"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̀"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("̏"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("͜"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("͡"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("↓"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("↑"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("→"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("↗"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("↘"), x++, y);
		x = 0;
		y++;
		// The second increment leaves one empty row, so the last phonetic row sits at row 8.
		y++;
		addIt(phonetic, buttons[i++] = new UboxButton("ā"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ē"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ī"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ō"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ū"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ḡ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ḵ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ḍ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ḥ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ṭ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("\u1e93"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("š"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ž"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʼ"), x++, y);
		addIt(phonetic, buttons[i++] = new UboxButton("ʽ"), x++, y);
		

		/*
		 *    OWN LISTS
		 *    
		 */
		
		x = 0;
		y = 0;
		// One button is made for every slot, even an empty one, which is then hidden. The n-th
		// UboxButton on the panel therefore always belongs to slot n. actionPerformed relies on
		// this to map a click back to the array, and setEditCurrentPanel relies on it to reveal
		// empty slots for editing.
		for (int j=0; j<200; j++) {
			if (own1symbols.length >= j && own1symbols[j] != null && !own1symbols[j].equals("")) {
				addIt(own1, buttons[i++] = new UboxButton(own1symbols[j]), x++, y);
			} else {
				addIt(own1, buttons[i++] = new UboxButton(""), x++, y);
				buttons[i-1].setVisible(false);
			}
			// Twenty columns per row give 10 rows for the 200 slots. The last row starts at 9*23 +
			// 9 + 1 = 217 and ends at 240, inside the 241-pixel panel.
			if (x == 20) {
				x = 0;
				y++;
			}
		}
		
		x = 0;
		y = 0;
		for (int j=0; j<128; j++) {
			if (own2symbols.length >= j && own2symbols[j] != null && !own2symbols[j].equals("")) {
				addIt(own2, buttons[i++] = new UboxButton(own2symbols[j]), x++, y);
			} else {
				addIt(own2, buttons[i++] = new UboxButton(""), x++, y);
				buttons[i-1].setVisible(false);
			}
			// own2 uses 29-pixel cells, so 16 columns fit. Column 15 lands at 15*29 + 15 + 1 + 2 =
			// 453 and ends at 482, under the 485-pixel width. The 128 slots fill 8 rows, the last
			// ending at 240.
			if (x == 16) {
				x = 0;
				y++;
			}
		}

		// Empty slots are now hidden, so a list with no saved text shows its hint.
		setHintNoCharactersAdded();
		
		fakebutton = new JButton("");
		// Hidden in the bottom-right corner and only clicked by shortcutPressed. It is a JButton
		// but not a UboxButton, so its click reaches the insertion branch, and it first ends an
		// active list edit.
		fakebutton.setBounds(DEFAULTWIDTH-1, DEFAULTHEIGHT-1, 1, 1);
		fakebutton.setVisible(false);
		fakebutton.addActionListener(this);
		add(fakebutton);
	}

	/**
	 * Static because getInstance calls it right after assigning me. Registration happens once per
	 * created instance, not when getInstance rebuilds.
	 */
	private static void initializeObserver() {
		KeyInputObserver.getInstance().addObserver(me);
	}
	
	/**
	 * Get the Singleton.
	 * @return the frame.
	 */
	public static AccessibilityToolBox getInstance () {
		// The first call creates and registers the frame. Later calls compare the stored language,
		// hue and saturation with Config and rebuild in place only when one differs.
		if (me == null) {
			me = new AccessibilityToolBox();
			AccessibilityToolBox.initializeObserver();
		}
		else {
			// Update language, colors
			if (	me.lang.equals(Config.getInstance().getLanguage()) == false ||
					me.theme_hue != Config.getInstance().getThemeHue() ||
					me.theme_sat != Config.getInstance().getThemeSaturation()) {
				// Rebuilding reruns initialize on this same frame, which reads the .ubox file
				// again and creates menus, panels and buttons anew.
				me.initialize();
				me.lang = Config.getInstance().getLanguage();
			}
		}
		return me;
	}
	
	/**
	 * Hides the frame and drops the reference. The next getInstance builds a new frame and
	 * registers that one with KeyInputObserver.
	 */
	public static void destroyInstance() {
		if (me != null) {
			me.setVisible(false);
			me = null;
		}
	}
	
	/**
	 * Stores one shortcut, relabels its menu entry and saves. Null or empty input changes nothing,
	 * so a cancelled input dialog keeps the old shortcut. An index of 10 or more is ignored;
	 * callers pass 0 to 9.
	 */
	private void setShortcut(int index, String input) {
		if (input != null && input.length() > 0 && index < shortcuts.length) {
			shortcuts[index] = input;
			String tmp = input;
			// Only the label is shortened. A 20-character shortcut shows its first 10 characters
			// plus "...", 13 in all, while texts of up to 13 characters appear whole.
			if (tmp.length() > 13) {
				tmp = tmp.substring(0, 10) + "...";
			}
			setshortcut[index].setText(Language.getInstance().getText(
					Language.ACCESSIBILITY_MENU_SETTINGS_SET_SHORTCUTS_CTRL_KEY)
					+ " + " + index + " ( " + tmp + " )");
			// Each change is saved at once, including the calls made while initialize reads the
			// file.
			writeUboxConfig();
		}	
	}
	
	/**
	 * Dispatches each event in order: list selection, shortcut menu entries, the always-on-top and
	 * edit check boxes, and finally any JButton, meaning symbol buttons and the hidden shortcut
	 * button. done keeps later stages from handling an event an earlier one took.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Any event other than the edit check box or a symbol button first ends an active list
		// edit. This runs before the panel switch below, so it hides empty slots and saves the
		// list still named by currentselectedtab.
		if (e.getSource() != editlist
				&& editlist.isSelected()
				&& !(e.getSource() instanceof UboxButton)) {
			setEditCurrentPanel(false);
		}
		boolean done = false;
		for (int i=0; i<lists.length; i++) {
			if (e.getSource() == lists[i]) {
				panels.get(i).setVisible(true);
				done = true;
				currentselectedtab = i;
				// Switching panels clears the edit check box, so edit mode does not carry over to
				// another list.
				editlist.setSelected(false);
				this.setTitle(Language.getInstance().getText(Language.ACCESSIBILITY_TITLE)
						+ " (" + lists[i].getText() + ")");
				// Hides every other panel, so only the chosen one stays visible.
				for (int j=0; j<lists.length; j++) {
					if (i != j && panels.size() > j) {
						panels.get(j).setVisible(false);
					}
				}
				break;
			}
		}
		
		// Saves the new panel index so the next build reopens it.
		if (done) {
			writeUboxConfig();
		}
		
		if (!done) {
			// Each shortcut menu entry asks whether to type the text or to take it from the next
			// symbol clicked.
			for (int i=0; i<setshortcut.length; i++) {
				if (e.getSource() == setshortcut[i]) {
					done = true;
					String[] options = new String[]{Language.getInstance().getText(
							Language.ACCESSIBILITY_SHORTCUT_SET_ANSWER_OWN_TEXT), 
							Language.getInstance().getText(
							Language.ACCESSIBILITY_SHORTCUT_SET_ANSWER_SYMBOL_FROM_LIST)};
					
					String title = Language.getInstance().getText(
							Language.ACCESSIBILITY_SHORTCUT) + " "
							+ Language.getInstance().getText(
							Language.ACCESSIBILITY_MENU_SETTINGS_SET_SHORTCUTS_CTRL_KEY)
							+ " + " + i;
					
					// Returns 0 for typing the text, 1 for picking a symbol and -1 when the dialog
					// is closed. Any value other than 0 takes the pick-a-symbol path.
					int n = JOptionPane.showOptionDialog(this, 
							Language.getInstance().getText(Language.ACCESSIBILITY_SHORTCUT_SET_QUESTION),
							title, JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, options, options[0]);

					if (n == 0) {
						String pre = "";
						// The input field is prefilled with the current shortcut so it can be
						// changed rather than typed again.
						if (shortcuts[i] != null && shortcuts[i].length() > 0) {
							pre = shortcuts[i];
						}
						String input = JOptionPane.showInputDialog(null,
								Language.getInstance().getText(Language.ACCESSIBILITY_SHORTCUT_SET_ENTER_SHORTCUT_TEXT), pre);
						setShortcut(i, input);
					} else {
						// Always-on-top is switched off while the modal message shows and restored
						// afterwards, so this frame does not hold the message beneath it. The same
						// pattern surrounds the other dialogs here.
						boolean resetAlwaysOnTop = isAlwaysOnTop();
						setAlwaysOnTop(false);
						JOptionPane.showMessageDialog(this,
								Language.getInstance().getText(Language.ACCESSIBILITY_SHORTCUT_SET_CLICK_SYMBOL));
						setAlwaysOnTop(resetAlwaysOnTop);
						// The next button clicked outside edit mode becomes this shortcut instead
						// of being inserted.
						learnShortcut = i;
					}
					break;
				}
			}
		}
		
		if (!done) {
			if (e.getSource() == alwaysontop) {
				// The check box state decides the frame setting, and it is saved as the second
				// line of the .ubox file.
				setAlwaysOnTop(alwaysontop.isSelected());
				writeUboxConfig();
			} else if (e.getSource() == editlist) {
				if (editlist.isSelected()) {
					// Edit mode is allowed only on the last two panels, the custom lists. On a
					// fixed set the warning appears and the box is unchecked again.
					if (currentselectedtab >= panels.size() - 2) {
						// Edit own list
						setEditCurrentPanel(true);
					} else {
						// Warning: Only own symbol lists can be edited!
						boolean resetAlwaysOnTop = isAlwaysOnTop();
						setAlwaysOnTop(false);
						JOptionPane.showMessageDialog(this,
								Language.getInstance().getText(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_ONLY_OWN_LIST_WARNING));
						setAlwaysOnTop(resetAlwaysOnTop);
						editlist.setSelected(false);
					}
				} else {
					// Unchecking ends edit mode: empty slots are hidden, the list is saved and the
					// hint comes back if nothing is left.
					if (currentselectedtab >= panels.size() - 2) {
						setEditCurrentPanel(false);
						setHintNoCharactersAdded();
					}
				}
			} else if (e.getSource() instanceof JButton) {
				// In edit mode a click asks for the slot's new text instead of inserting it. An
				// empty answer clears the slot; the slot is then hidden and left out of the file
				// when edit mode ends.
				if (editingcustomlist) {
					String pre = ((JButton)e.getSource()).getText();
					
					boolean resetAlwaysOnTop = isAlwaysOnTop();
					setAlwaysOnTop(false);
					String input = JOptionPane.showInputDialog(null,
							Language.getInstance().getText(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_OWN_LIST_SET_CHAR),
							pre);
					setAlwaysOnTop(resetAlwaysOnTop);
					// Cancel gives null and keeps the slot as it was.
					if (input == null) {
						return;
					}
					((JButton)e.getSource()).setText(input);
					
					// Tab index 6 edits own1; any other value reaching this point is treated as
					// own2.
					JPanel target;
					if (currentselectedtab == panels.size()-2) {
						target = own1;
					} else {
						target = own2;
					}
					
					// The slot index is the button's position among the panel's UboxButtons, which
					// matches the order of the slot loop in initialize. For example, the third
					// UboxButton on own1 updates own1symbols[2].
					int i = 0;
					for (Component c : target.getComponents()) {
						if (c instanceof UboxButton) {
							if (c == e.getSource()) {
								if (currentselectedtab == panels.size()-2) {
									own1symbols[i] = input;
								} else {
									own2symbols[i] = input;
								}
								break;
							}
							i++;
						}
					}
					
					// The array changes now but reaches disk only when edit mode ends through
					// setEditCurrentPanel(false).
					setHintNoCharactersAdded();
					
				} else if (learnShortcut >= 0) {
					// The clicked button's text becomes the shortcut, and learn mode ends after
					// this one click.
					setShortcut(learnShortcut, ((JButton)e.getSource()).getText());
					learnShortcut = -1;
				} else {
					// No target has been reported yet, so there is nowhere to insert.
					if (activeone == null) {
						return;
					}
					
					// Only an object whose class is exactly JTextField is handled as a text field;
					// every other target is treated as a JTable.
					if (activeone.getClass() == JTextField.class) {
					    int cursorpos = ((JTextField)activeone).getCaretPosition();
					    try {
					    	String currenttext = ((JTextField)activeone).getText();
							// The text is spliced in at the caret and the caret moves past it.
							// With "abc", caret 1 and symbol "é", the field becomes "aébc" with
							// caret 2. A shortcut string of any length is inserted the same way.
							String newtext = currenttext.substring(0, cursorpos) 
							   + ((JButton)e.getSource()).getText()
							   + currenttext.substring(cursorpos, currenttext.length());
							((JTextField)activeone).setText(newtext);
							((JTextField)activeone).setCaretPosition(cursorpos
									+ ((JButton)e.getSource()).getText().length());
					    } catch (Exception ex) {}
					} else {
						// If the table is not editing, editing starts on the last reported cell,
						// so the text goes into its live editor field.
						if (((JTable)activeone).getCellEditor() == null)
							((JTable)activeone).editCellAt(row, column);
						
						// The caret of the cell editor decides where the symbol goes, as it does
						// for a plain field.
						int cursorpos = cell.getCaretPosition();
					    try {
					    	String currenttext = cell.getText();
							String newtext = currenttext.substring(0, cursorpos) 
							   + ((JButton)e.getSource()).getText()
							   + currenttext.substring(cursorpos,currenttext.length());
							cell.setText(newtext);
							cell.setCaretPosition(cursorpos
									+ ((JButton)e.getSource()).getText().length());
					    } catch (Exception ex) {}
					}

					
					// Returns focus to the target so typing can continue after a symbol click.
					activeone.requestFocus();
				}
			}
		}
	}
	
	/**
	 * Turns edit mode on or off for the panel at currentselectedtab, which must be a custom list.
	 * On, it shows every slot, empty ones included, with an error-coloured border so each can be
	 * clicked. Off, it hides slots whose text is empty, restores the normal border and saves the
	 * file.
	 */
	private void setEditCurrentPanel(boolean enable) {
		if (enable) {
			editingcustomlist = true;
			
			// Hint: click an item to edit it
			boolean resetAlwaysOnTop = isAlwaysOnTop();
			setAlwaysOnTop(false);
			JOptionPane.showMessageDialog(this,
					Language.getInstance().getText(Language.ACCESSIBILITY_MENU_SETTINGS_EDIT_HINT_CLICK_ITEM));
			setAlwaysOnTop(resetAlwaysOnTop);
			
			// The hint would overlap the empty slots that are about to show, so it is hidden while
			// editing.
			if (currentselectedtab == panels.size()-2) {
				own1hintNoChars.setVisible(false);
			} else {
				own2hintNoChars.setVisible(false);
			}
			
			// make all buttons visible...
			for (Component j : panels.get(currentselectedtab).getComponents()) {
				if (j instanceof UboxButton) {
					UboxButton u = (UboxButton) j;
					u.setBorder(new LineBorder(
							Theme.getError()));
					u.setVisible(true);
				}
			}
		} else {
			editingcustomlist = false;
			for (Component j : panels.get(currentselectedtab).getComponents()) {
				if (j instanceof UboxButton) {
					UboxButton u = (UboxButton) j;
					
					// make empty symbols invisible
					if (u.getText() != null && u.getText().equals("")) {
						u.setVisible(false);
					}
					
					u.setBorder(new LineBorder(Theme.getButtonBorder()));
				}
			}
			// Saving here keeps every slot change made during the editing session.
			writeUboxConfig();
		}
	}

	/**
	 * Rebuilds the whole .ubox file from the current state and overwrites it. The order matches
	 * the reader in initialize: panel index, always-on-top, then key:value lines for shortcuts,
	 * own1 slots as o1_n and own2 slots as o2_n. Null and empty entries are not written. Failures
	 * go to ErrorHandler and leave the in-memory state as it was.
	 */
	private void writeUboxConfig() {
		try {
			String content = String.valueOf(currentselectedtab) + "\n" + String.valueOf(isAlwaysOnTop());
			
			for (int i=0; i<shortcuts.length; i++) {
				if (shortcuts[i] != null && !shortcuts[i].equals("")) {
					content = content + "\n" + i + ":" +
						VocabularyAdapter.escapeSymbols(shortcuts[i]);
				}
			}
			
			for (int i=0; i<own1symbols.length; i++) {
				if (own1symbols[i] != null && !own1symbols[i].equals("")) {
					content = content + "\no1_" + i + ":" +
						VocabularyAdapter.escapeSymbols(own1symbols[i]);
				}
			}
			
			for (int i=0; i<own2symbols.length; i++) {
				if (own2symbols[i] != null && !own2symbols[i].equals("")) {
					content = content + "\no2_" + i + ":" +
						VocabularyAdapter.escapeSymbols(own2symbols[i]);
				}
			}
			
			//write
			File uboxconfig = new File(Config.getInstance().getSavePath() + "/config/.ubox");
	
			// Written as UTF-8, the same encoding initialize reads with.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				    new FileOutputStream(uboxconfig), "UTF8")); 

			out.write(content);
			
			out.close();
		} catch (Exception ex) {
			ErrorHandler.getInstance().addError(ex);
		}
	}
		
	/**
	 * @param o1 the Subject
	 * @param arg the text document this UboxBox is observing right now.
	 */
	@Override
	public void update(Observable o1, Object arg) {
		// The Observable passes the newly focused component as arg, and the cast requires a
		// JComponent. A plain text field target sets cell to null, so the next table report
		// fetches a fresh editor field.
		activeone = (JComponent) arg;
		if (activeone.getClass() == JTextField.class) {
			cell = null;
		}
	}
	
	/**
	 * Fetches the editor component when the cell changes or no editor component is held (as before
	 * the first cell, whose row and column may equal the fields' defaults, or after a text field).
	 * If the editor's component is not a JTextField, cell keeps its old value. row and column are
	 * stored even when the fetch fails.
	 */
	public void update(Observable o1, JTable tbl, int row, int column) {
		activeone = tbl;
		// Fetching again only when the cell changes keeps the same editor field across repeated
		// reports for one cell.
		if (cell == null || this.row != row || this.column != column) {
			try {
				TableCellEditor editor = ((JTable)activeone).getCellEditor(row, column);
				cell = (JTextField)editor.getTableCellEditorComponent(((JTable)activeone),
					editor.getCellEditorValue(), true, row, column);
			} catch (Exception ex) {}
		}
		this.row = row;
		this.column = column;
	}
	

	/**
	 * Returns a rigid spacer as wide as a run of buttons: boxes times 23 plus one pixel per gap.
	 * Three boxes give 69 + 2 = 71 pixels, at button height.
	 */
	public Component addFreeSpace (int boxes) {
		int width = BUTTONWIDTH * boxes + (boxes-1);
		Dimension d = new Dimension(width, BUTTONHEIGHT);
		return Box.createRigidArea(d);
	}
	
	/**
	 * Places one button on a panel from grid coordinates, wires it to actionPerformed and adds it.
	 * The pixel position is index times (cell size plus SPACE) plus SPACE; the column position is
	 * then shifted 2 pixels right.
	 */
	public void addIt (JPanel target, JButton button, int x, int y) {

		// The arabic, hebrew and own2 panels get 29-pixel cells and the larger font; all other
		// panels use 23.
		if (target == arabic || target == hebrew || target == own2) {
			// For column 3 in a large cell: 3*29 + 3 + 1 = 91, so the button sits at x 93.
			x = x*BUTTONWIDTH_BIGGER + x*SPACE + SPACE;
			y = y*BUTTONHEIGHT_BIGGER + y*SPACE + SPACE;
			button.setBounds(x+2, y, BUTTONWIDTH_BIGGER, BUTTONHEIGHT_BIGGER);
			button.setSize(new Dimension(BUTTONWIDTH_BIGGER,BUTTONHEIGHT_BIGGER));
			button.setPreferredSize(new Dimension(BUTTONWIDTH_BIGGER,BUTTONHEIGHT_BIGGER));
			button.setFont(Fonts.getUbox_bigger());
		} else {
			// For column 19, the widest latin row: 19*23 + 19 + 1 = 457, so the button sits at x
			// 459 and ends at 482, inside the 485-pixel width.
			x = x*BUTTONWIDTH + x*SPACE + SPACE;
			y = y*BUTTONHEIGHT + y*SPACE + SPACE;
			button.setBounds(x+2, y, BUTTONWIDTH, BUTTONHEIGHT);
			button.setSize(new Dimension(BUTTONWIDTH,BUTTONHEIGHT));
			button.setPreferredSize(new Dimension(BUTTONWIDTH,BUTTONHEIGHT));
			button.setFont(Fonts.getFontUbox());
		}
		
		// Every button reports to this frame, whose current mode decides whether a click inserts,
		// edits a slot or defines a shortcut.
		button.addActionListener(this);
		button.setOpaque(false);
		button.setMargin(new Insets(0,0,0,0));
		button.setBackground(buttonBackground);
		target.add(button);
	}
	
	/**
	 * If set up, then it is ready.
	 * @return true if UboxBox is ready, false if not.
	 */
	public static boolean isReady() {
		return (me != null);
	}
	
	@Override
	public void setVisible(boolean b) {
		// The frame can appear only when the accessibility box is enabled in Config and oral mode
		// is off. Otherwise every request, including true, hides it.
		if (Config.getInstance().getAccessibilityBox() &&
				!Config.getInstance().getOral()) {
			super.setVisible(b);
		} else {
			super.setVisible(false);
		}
	}
	
	@Override
	public void toFront() {
		if (!isVisible()) {
			setVisible(true);
		}
		// setVisible may have refused, so the frame is raised only if it actually became visible.
		if (isVisible()) {
			super.toFront();
		}
	}
	
	/**
	 * Inserts shortcut index, 0 to 9, into the current target by loading its text into the hidden
	 * button and clicking it. An unset shortcut does nothing.
	 */
	public void shortcutPressed(int index) {
		if (shortcuts[index] != null && shortcuts[index].length() > 0) {
			fakebutton.setText(shortcuts[index]);
			fakebutton.doClick();
		}
	}
	
	/**
	 * Shows each custom panel's hint exactly when that panel has no visible UboxButton. It is
	 * called after loading, after the grids are built, after a slot edit and when edit mode ends.
	 */
	private void setHintNoCharactersAdded() {
		boolean setVisible = true;
		
		for (Component c : own1.getComponents()) {
			if (c instanceof UboxButton && c.isVisible()) {
				setVisible = false;
				break;
			}
		}
		own1hintNoChars.setVisible(setVisible);
		
		setVisible = true;
		for (Component c : own2.getComponents()) {
			if (c instanceof UboxButton && c.isVisible()) {
				setVisible = false;
				break;
			}
		}
		own2hintNoChars.setVisible(setVisible);
	}
}
