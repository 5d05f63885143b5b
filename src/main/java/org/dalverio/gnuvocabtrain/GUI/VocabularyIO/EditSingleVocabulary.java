/*
 * A Swing window for entering a new vocabulary card or editing an existing one: two columns of up
 * to ten synonym fields, each with a combo box choosing a meaning group 0–9, plus optional
 * mnemonic fields and an active checkbox. One static instance is kept and reused by getInstance
 * while the owner container, mode, UI language and theme hue/saturation stay the same; otherwise
 * it is rebuilt. Components are placed absolutely by addComponent, which tracks a running height
 * per column, and the "more synonyms" and mnemonic buttons rewind and re-add the lower rows. On
 * save, createVocabularyCard groups the field texts by meaning into a VocabularyCard that goes to
 * a VocabularyEditor table or into a PlayPanel's play. A toolkit-wide key listener handles Ctrl
 * shortcuts and Escape while this window is active.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Accessibility.KeyInputObserver;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.JComboBoxRendererMeaning;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.VocColors;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;

public class EditSingleVocabulary extends IconizedJFrame implements ActionListener, KeyListener, MouseListener,
	PopupMenuListener, AWTEventListener {

    private static final long serialVersionUID = 60632246947399328L;
    /**
     * Owner of the shared instance; static so requestNewInstance can rebuild with the same owner
     * after the old instance is disposed.
     */
    private static Container mother;
    private ColoredJComboBox[] boxes1;
    private ColoredJComboBox[] boxes2;
    private JCheckBox active;
    /**
     * The single shared window, replaced by destroyInstance/requestNewInstance and handed out by
     * getInstance.
     */
    private static EditSingleVocabulary me;
    private JTextField[] lang1;
    private JTextField[] lang2;
    private JTextField mnemonic1;
    private JTextField mnemonic2;
    private JLabel header;
    private JLabel lang1header;
    private JLabel lang2header;
    private JLabel synonyms;
    private JLabel synonyms2;
    private JLabel mnemonicinfo1;
    private JLabel mnemonicinfo2;

    /**
     * Content heights for the four layout states: base, mnemonic rows opened, extra synonym rows
     * opened, and both opened.
     */
    public static int SIZE_X = 550;
    public static int SIZE_Y = 370;
    public static int SIZE_Y_MNEMONIC_OPENED = 405;
    public static int SIZE_Y_INPUT_FIELDS_OPENED = 545;
    public static int SIZE_Y_MNEMONIC_AND_INPUT_FIELDS_OPENED = 580;

    private GradientPanel gp;

    /**
     * Running bottom y of the left and right column; addComponent places below these and advances
     * them, and the layout changes in actionPerformed subtract rows before re-adding.
     */
    private int lastheight1 = 0;
    private int lastheight2 = 0;
    private int padding = 10;
    private int w1 = 260;
    private int w2 = 260;
    private int h = 25;
    private int combobox_w = 15;

    private GradientButton button1;
    private GradientButton button2;
    private GradientButton moresynonyms;

    /**
     * Index of the card being edited in the play's card list or the editor table; -1 until one of
     * the setUp methods sets it.
     */
    private int currentcard = -1;
    /**
     * Set by setUpForVocabularyList; when true, saving from a PlayPanel asks the edited card
     * again.
     */
    private boolean editcurrentlyasked;

    /**
     * True for edit mode, false for new-card mode; static so getInstance can compare the requested
     * mode with the existing instance.
     */
    private static boolean editfunctionality;
    /**
     * Cards collected in new mode by the add button before the final save; null in edit mode,
     * which makes cancelOperation skip its save prompt.
     */
    private Set<VocabularyCard> newcards;
    private GradientButton flip;
    private GradientButton addMnemonic;

    private String lang;

    /**
     * Theme snapshot compared by getInstance to decide whether the window must be rebuilt.
     */
    private int theme_hue;
    /**
     * Screen the window was placed on; setVisible moves the window when this differs from the
     * current screen.
     */
    private int screen;

    private double theme_sat;

    // meaning groups a synonym can be assigned to
    private Integer[] boxescontent2 = new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    /**
     * Same array as boxescontent2, so a selected combo index equals the meaning number used for
     * colors, e.g. index 3 selects color 3.
     */
    private Integer[] boxescontent = boxescontent2;
    /**
     * Side names may be null from the config; setLanguageLabels then replaces them with default
     * texts.
     */
    private String currentLang1 = Config.getInstance().getLang1();
    private String currentLang2 = Config.getInstance().getLang2();

    /**
     * Builds every component for all ten rows up front; only rows 0–3 are laid out here, the rest
     * on demand.
     */
    public EditSingleVocabulary(Container m, boolean edit) {
	editfunctionality = edit;
	mother = m;
	boxes1 = new ColoredJComboBox[10];
	boxes2 = new ColoredJComboBox[10];
	// create a local copy of current language and theme user has set
	lang = Config.getInstance().getLanguage();
	theme_hue = Config.getInstance().getThemeHue();
	theme_sat = Config.getInstance().getThemeSaturation();
	screen = Config.getCurrentScreen();
	
	// closing is handled by cancelOperation
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	WindowListener l = new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		cancelOperation();
	    }
	};
	addWindowListener(l);
	// listen for keys on any component
	getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
	gp = new GradientPanel();
	gp.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
	setContentPane(gp);
	// pack runs before switching to a null layout so the frame takes its size from the panel's
	// preferred size; all later placement uses absolute bounds.
	pack();
	setLayout(null);
	setResizable(false);
	active = new JCheckBox(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_ACTIVE));
	active.setOpaque(false);
	active.setFont(Fonts.getFontBold());
	if (edit) {
	    setTitle(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_TITLE));
	    header = new JLabel(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_TITLE));
	    button1 = new GradientButton(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_BUTTON1));
	    button2 = new GradientButton(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_BUTTON2));
	} else {
	    setTitle(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_TITLE));
	    header = new JLabel(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_TITLE));
	    button1 = new GradientButton(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON1));
	    button2 = new GradientButton(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON2));
	}
	header.setFont(Fonts.getFontHeadline());
	setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));
	addComponent(header, 1);
	addComponent(active, 4);
	flip = new GradientButton("");
	// Fixed to the top right corner, outside the column layout.
	flip.setBounds(515, 10, 25, 25);
	flip.setFont(new Font("Arial", Font.BOLD, 12));
	flip.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
		Language.GUI_EDIT_SINGLE_VOCABULARY_FLIP_TOOLTIP)));
	flip.addActionListener(this);
	add(flip);
	lang1 = new JTextField[10];
	lang2 = new JTextField[10];
	lang1header = new JLabel();
	lang1header.setFont(Fonts.getFontBold());
	lang2header = new JLabel();
	lang2header.setFont(Fonts.getFontBold());
	addComponent(lang1header, 1);
	addComponent(lang2header, 2);
	lang1header.setFont(Fonts.getFontBold());
	lang2header.setFont(Fonts.getFontBold());
	lang1[0] = new JTextField();
	lang2[0] = new JTextField();
	// Row 0 combo boxes are not focusable so Tab moves only through text fields.
	boxes1[0] = new ColoredJComboBox(boxescontent, true);
	boxes1[0].setRenderer(new JComboBoxRendererMeaning());
	boxes1[0].setVisible(true);
	boxes1[0].setFont(Fonts.getFontNormal());
	boxes1[0].setMaximumRowCount(12);
	boxes1[0].addPopupMenuListener(this);
	boxes1[0].setFocusable(false);
	boxes2[0] = new ColoredJComboBox(boxescontent, true);
	boxes2[0].setRenderer(new JComboBoxRendererMeaning());
	boxes2[0].setVisible(true);
	boxes2[0].setFont(Fonts.getFontNormal());
	boxes2[0].addPopupMenuListener(this);
	boxes2[0].setMaximumRowCount(12);
	boxes2[0].setFocusable(false);
	// Text fields go in before their combo boxes because columns 5 and 6 reuse the row the text
	// field just took: with lastheight1 = 70, the field lands at y 80 and lastheight1 becomes 105,
	// so the box at 105 - 25 = 80 shares the row.
	addComponent(lang1[0], 7);
	addComponent(lang2[0], 8);
	addComponent(boxes1[0], 5);
	addComponent(boxes2[0], 6);
	synonyms = new JLabel();
	synonyms2 = new JLabel();
	synonyms.setFont(Fonts.getFontBold());
	synonyms2.setFont(Fonts.getFontBold());
	addComponent(synonyms, 1);
	addComponent(synonyms2, 2);
	// Rows 1–9 are built alike, but only rows 1–3 are added now; rows 4–9 appear when the
	// more-synonyms button runs.
	for (int i = 1; i < 10; i++) {
	    lang1[i] = new JTextField();
	    lang2[i] = new JTextField();
	    boxes1[i] = new ColoredJComboBox(boxescontent, true);
	    boxes1[i].setRenderer(new JComboBoxRendererMeaning());
	    boxes1[i].setVisible(true);
	    boxes1[i].setFont(Fonts.getFontNormal());
	    boxes1[i].addPopupMenuListener(this);
	    boxes1[i].setMaximumRowCount(12);
	    boxes1[i].setFocusable(false);
	    boxes2[i] = new ColoredJComboBox(boxescontent, true);
	    boxes2[i].setRenderer(new JComboBoxRendererMeaning());
	    boxes2[i].setVisible(true);
	    boxes2[i].setFont(Fonts.getFontNormal());
	    boxes2[i].addPopupMenuListener(this);
	    boxes2[i].setMaximumRowCount(12);
	    boxes2[i].setFocusable(false);
	    if (i < 4) {
		addComponent(lang1[i], 7);
		addComponent(boxes1[i], 5);
		addComponent(lang2[i], 8);
		addComponent(boxes2[i], 6);
	    }
	}
	// Listeners go on all ten rows, including the ones not yet shown, so they work once the extra
	// rows are added.
	for (int i = 0; i < 10; i++) {
	    lang1[i].addKeyListener(this);
	    lang2[i].addKeyListener(this);
	    lang1[i].addMouseListener(this);
	    lang2[i].addMouseListener(this);
	    lang1[i].addActionListener(this);
	    lang2[i].addActionListener(this);
	    lang1[i].setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_MEANING_INFO)));
	    lang2[i].setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_MEANING_INFO)));
	}
	moresynonyms = new GradientButton(Language.getInstance().getText(
		Language.GUI_EDIT_SINGLE_VOCABULARY_MORE_SYNONYMS));
	moresynonyms.addActionListener(this);
	addComponent(moresynonyms, 3);
	addMnemonic = new GradientButton(Language.getInstance().getText(
		Language.GUI_EDIT_SINGLE_VOCABULARY_OWN_MNEMONIC_BUTTON));
	addMnemonic.addActionListener(this);
	addComponent(addMnemonic, 3);
	button1.addActionListener(this);
	button2.addActionListener(this);
	addComponent(button1, 1);
	addComponent(button2, 2);
	// New mode starts with an empty collection and the card active.
	if (!edit) {
	    newcards = new HashSet<VocabularyCard>();
	    active.setSelected(true);
	} else {
	    newcards = null;
	}
	// Mnemonic labels and fields are created but not added; the mnemonic button adds them.
	mnemonicinfo1 = new JLabel();
	mnemonicinfo2 = new JLabel();
	mnemonic1 = new JTextField();
	mnemonic2 = new JTextField();
	mnemonic1.addActionListener(this);
	mnemonic2.addActionListener(this);
	setLanguageLabels();
	resetInputs();
	// Icons are loaded from resources next to Media; a URL error is passed to the ErrorHandler and
	// the window stays usable without icons.
	try {
	    flip.setIcon(new ImageIcon(Media.class.getResource("switch_small.png").toURI().toURL()));
	    moresynonyms.setIcon(new ImageIcon(Media.class.getResource("add_small.png").toURI().toURL()));
	    addMnemonic.setIcon(new ImageIcon(Media.class.getResource("clue_small.png").toURI().toURL()));
	    if (editfunctionality) {
		button1.setIcon(new ImageIcon(Media.class.getResource("delete_small.png").toURI().toURL()));
		button2.setIcon(new ImageIcon(Media.class.getResource("filesave_small.png").toURI().toURL()));
	    } else {
		button2.setIcon(new ImageIcon(Media.class.getResource("filesave_small.png").toURI().toURL()));
		button1.setIcon(new ImageIcon(Media.class.getResource("add_small.png").toURI().toURL()));
	    }
	} catch (MalformedURLException e) {
	    ErrorHandler.getInstance().addError(e);
	} catch (URISyntaxException e) {
	    ErrorHandler.getInstance().addError(e);
	}
    }

    /**
     * Writes the two side names into the column headers, synonym labels and mnemonic captions,
     * falling back to default names when a side is unset.
     */
    private void setLanguageLabels() {
	if (currentLang1 == null) {
	    currentLang1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
	}
	if (currentLang2 == null) {
	    currentLang2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
	}
	synonyms.setText(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_SYNONYMS) + " ("
		+ currentLang1 + ")");
	synonyms2.setText(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_SYNONYMS) + " ("
		+ currentLang2 + ")");
	// Each mnemonic caption names its direction, side 1 to side 2 and the reverse, separated by an
	// arrow sign.
	mnemonicinfo1.setText(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_OWN_MNEMONIC_INFO)
		+ " " + currentLang1 + " \u25ba " + currentLang2);
	mnemonicinfo2.setText(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_OWN_MNEMONIC_INFO)
		+ " " + currentLang2 + " \u25ba " + currentLang1);
	lang1header.setText(currentLang1);
	lang2header.setText(currentLang2);
    }

    /**
     * Rebuilds the shared window when there is none, the owner or mode differs, or the UI language
     * or theme changed since it was built; otherwise the existing window keeps its contents.
     */
    public static EditSingleVocabulary getInstance(Container m, boolean edit) {
	if (me == null || mother == null || mother != m || edit != editfunctionality
		|| me.lang == null
		|| !(me.lang.equals(Config.getInstance().getLanguage()))
		|| me.theme_hue != Config.getInstance().getThemeHue()
		|| me.theme_sat != Config.getInstance().getThemeSaturation()) {
	    destroyInstance();
	    me = new EditSingleVocabulary(m, edit);
	}
	// Side names come from the editor's table headers on every call, even for a reused instance,
	// so the labels match the columns being edited.
	if (me != null && m instanceof VocabularyEditor) {
	    VocabularyEditor ve = (VocabularyEditor) m;
	    me.currentLang1 = ve.getLang1NameByTableHeader();
	    me.currentLang2 = ve.getLang2NameByTableHeader();
	    me.setLanguageLabels();
	}
	return me;
    }

    /**
     * Returns the shared window without creating one, so it may be null.
     */
    public static EditSingleVocabulary getInstance() {
	return me;
    }

    /**
     * Disposes the instance and removes its toolkit key listener.
     */
    public static void destroyInstance() {
	// The toolkit listener must be removed as well, since disposing alone leaves it registered.
	if (me != null) { me.getToolkit().removeAWTEventListener(me); me.dispose(); }
	me = null;
    }

    /**
     * Replaces the shared window with a fresh hidden one in the same owner and mode, so the next
     * opening starts blank and in the base layout.
     */
    public static void requestNewInstance() {
	destroyInstance();
	me = new EditSingleVocabulary(mother, editfunctionality);
    }

    /**
     * Places a component by column code: 1 left, 2 right, 3 full width below the taller column, 4
     * right at x 390 with width 110, 5 and 6 combo boxes beside the last left row without
     * advancing, 7 and 8 text fields shifted right by the combo width.
     */
    private void addComponent(Component c, int column) {
	// because of spacing reasons we are respecting special case
	// Jlabels
	int jlabelyoffset = 0;
	// Only plain JLabels other than the headline get the 12px drop; the exact class test excludes
	// subclasses.
	if (c.getClass() == JLabel.class && c != header) {
	    // because of spacing reasons we will move only JLabels
	    // 12px from upper bound
	    jlabelyoffset = 12;
	}
	if (column == 1) {
	    c.setBounds(padding, lastheight1 + padding + jlabelyoffset, w1, h);
	    lastheight1 += h + padding;
	} else if (column == 2) {
	    c.setBounds(2 * padding + w1, lastheight2 + padding + jlabelyoffset, w2, h);
	    lastheight2 += h + padding;
	} else if (column == 3) {
	    // Full-width rows start below the lower of the two columns and then set both to the same
	    // height; e.g. heights 140 and 105 give y 150 and both become 175.
	    int maxHeight = 0;
	    if (lastheight1 > lastheight2) {
		maxHeight = lastheight1;
	    } else {
		maxHeight = lastheight2;
	    }
	    c.setBounds(padding, maxHeight + padding + jlabelyoffset, w1 + padding + w2, h);
	    lastheight1 = maxHeight + padding + h;
	    lastheight2 = lastheight1;
	} else if (column == 4) {
	    c.setBounds(13 * padding + w1, lastheight2 + padding + jlabelyoffset, 110, h);
	    lastheight2 += h + padding;
	} else if (column == 5) {
	    c.setBounds(padding, lastheight1 - h + jlabelyoffset, combobox_w, h);
	} else if (column == 6) {
	    c.setBounds(2 * padding + w1, lastheight1 - h + jlabelyoffset, combobox_w, h);
	} else if (column == 7) {
	    c.setBounds(padding + combobox_w, lastheight1 + padding + jlabelyoffset, w1 - combobox_w, h);
	    lastheight1 += h + padding;
	} else if (column == 8) {
	    c.setBounds(combobox_w + 2 * padding + w1, lastheight2 + padding + jlabelyoffset, w2 - combobox_w, h);
	    lastheight2 += h + padding;
	}
	add(c);
    }

    /**
     * Enter in a synonym field moves focus down a column; Enter in lang2[0], the last row or the
     * second mnemonic field saves in edit mode or adds the card and restarts in new mode.
     */
    public void actionPerformed(ActionEvent event) {
	for (int i = 0; i < 10; i++) {
	    if (event.getSource() == lang1[i]) {
		if (i == 0) {
		    lang2[0].requestFocus();
		} else if (i < 9) {
		    // Leaving row 3 downward first opens rows 4–9; isDisplayable turns false once the
		    // button has been removed, so the rows open only once.
		    if (i == 3 && moresynonyms.isDisplayable()) {
			moresynonyms.doClick();
		    }
		    lang1[i + 1].requestFocus();
		} else {
		    if (editfunctionality) {
			button2.doClick();
		    } else {
			button1.doClick();
			lang1[0].requestFocus();
		    }
		}
		break;
	    }
	    // The mnemonic checks sit inside the row loop but break on the first pass, so they run
	    // once per event.
	    if (event.getSource() == mnemonic1) {
		mnemonic2.requestFocus();
		break;
	    }
	    if (event.getSource() == mnemonic2) {
		if (editfunctionality) {
		    button2.doClick();
		} else {
		    button1.doClick();
		    lang1[0].requestFocus();
		}
		break;
	    }
	    if (event.getSource() == lang2[i]) {
		if (i == 0) {
		    if (editfunctionality) {
			button2.doClick();
		    } else {
			button1.doClick();
			lang1[0].requestFocus();
		    }
		} else if (i < 9) {
		    if (i == 3 && moresynonyms.isDisplayable()) {
			moresynonyms.doClick();
		    }
		    lang2[i + 1].requestFocus();
		} else {
		    if (editfunctionality) {
			button2.doClick();
		    } else {
			button1.doClick();
			lang1[0].requestFocus();
		    }
		}
		break;
	    }
	}
	// Swaps both sides: texts, meaning selections and mnemonics. The fired popup event makes
	// popupMenuWillBecomeInvisible recolor each box and field to its new meaning.
	if (event.getSource() == flip) {
	    String[] l1 = new String[10];
	    String[] l2 = new String[10];
	    for (int i = 0; i < 10; i++) {
		l1[i] = lang1[i].getText();
		l2[i] = lang2[i].getText();
	    }
	    for (int i = 0; i < 10; i++) {
		lang1[i].setText(l2[i]);
		lang2[i].setText(l1[i]);
	    }
	    for (int i = 0; i < 10; i++) {
		int ind = boxes1[i].getSelectedIndex();
		boxes1[i].setSelectedIndex(boxes2[i].getSelectedIndex());
		boxes2[i].setSelectedIndex(ind);
		boxes1[i].firePopupMenuWillBecomeInvisible();
		boxes2[i].firePopupMenuWillBecomeInvisible();
	    }
	    // The first slots of the temporary arrays are reused to swap the mnemonic texts.
	    l1[0] = mnemonic1.getText();
	    l2[0] = mnemonic2.getText();
	    mnemonic1.setText(l2[0]);
	    mnemonic2.setText(l1[0]);
	}
	// The button removes itself, which is what later isDisplayable checks rely on to avoid opening
	// the rows twice.
	if (event.getSource() == moresynonyms) {
	    moresynonyms.setVisible(false);
	    remove(addMnemonic);
	    remove(moresynonyms);
	    remove(button1);
	    remove(button2);
	    // step back over the rows of the removed buttons (and the
	    // mnemonic fields) which get re-added below
	    if (addMnemonic.isVisible()) {
		lastheight1 -= 3 * (h + padding);
		lastheight2 -= 3 * (h + padding);
	    } else {
		lastheight1 -= 4 * (h + padding);
		lastheight2 -= 4 * (h + padding);
	    }
	    // instead of doing map operations, just re-add
	    // everything needed
	    for (int i = 4; i < 10; i++) {
		addComponent(lang1[i], 7);
		addComponent(lang2[i], 8);
		addComponent(boxes1[i], 5);
		addComponent(boxes2[i], 6);
	    }
	    if (addMnemonic.isVisible()) {
		addComponent(addMnemonic, 3);
		gp.setPreferredSize(new Dimension(SIZE_X, SIZE_Y_INPUT_FIELDS_OPENED));
	    } else {
		addComponent(mnemonicinfo1, 1);
		addComponent(mnemonicinfo2, 2);
		addComponent(mnemonic1, 2);
		addComponent(mnemonic2, 1);
		gp.setPreferredSize(new Dimension(SIZE_X, SIZE_Y_MNEMONIC_AND_INPUT_FIELDS_OPENED));
	    }
	    addComponent(button1, 1);
	    addComponent(button2, 2);
	    pack();
	}
	// Opens the mnemonic rows: the mnemonic button and the button row (two rows) are rewound, then
	// captions, fields and buttons are added. The still-visible more-synonyms button shows whether
	// the extra synonym rows are closed, which chooses the window height.
	if (event.getSource() == addMnemonic) {
	    addMnemonic.setVisible(false);
	    remove(addMnemonic);
	    remove(button1);
	    remove(button2);
	    lastheight1 -= 2 * (h + padding);
	    lastheight2 -= 2 * (h + padding);
	    addComponent(mnemonicinfo1, 1);
	    addComponent(mnemonicinfo2, 2);
	    addComponent(mnemonic1, 2);
	    addComponent(mnemonic2, 1);
	    if (moresynonyms.isVisible()) {
		gp.setPreferredSize(new Dimension(SIZE_X, SIZE_Y_MNEMONIC_OPENED));
		addComponent(button1, 1);
		addComponent(button2, 2);
		pack();
	    } else {
		gp.setPreferredSize(new Dimension(SIZE_X, SIZE_Y_MNEMONIC_AND_INPUT_FIELDS_OPENED));
		addComponent(button1, 1);
		addComponent(button2, 2);
		pack();
	    }
	    mnemonic2.requestFocus();
	}
	// In edit mode this button cancels; in new mode it stores the current form as a card, clears
	// the inputs and waits for the next card.
	if (event.getSource() == button1) {
	    if (editfunctionality) {
		cancelOperation();
	    } else {
		setTitle(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON1));
		header.setText(Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_NEW_BUTTON1));
		VocabularyCard v = createVocabularyCard();
		newcards.add(v);
		resetInputs();
		lang1[0].requestFocus();
	    }
	}
	// In new mode the current form and all collected cards go into the editor table, each adding
	// one change to the editor's count.
	if (event.getSource() == button2) {
	    if (!editfunctionality) {
		VocabularyCard vn = createVocabularyCard();
		// createVocabularyCard always builds a new card, so an empty form is still added;
		// removeEmptyRows runs on the table model after all additions.
		if (vn != null) {
		    newcards.add(vn);
		}
		for (VocabularyCard v : newcards) {
		    ((VocabularyEditor) mother).incrementChanges();
		    ((VocabularyEditor) mother).getMyTable().getTableModel().addNewEntry(VocabularyAdapter.vocabularyCardToTableEntry(v));
		}
		((VocabularyEditor) mother).getMyTable().getTableModel().removeEmptyRows();
		closeWindow();
		return;
	    }
	    // if mother describes PlayPanel
	    if (mother.getClass() == PlayPanel.class) {
		boolean removed = false;
		VocabularyCard vn = createVocabularyCard();
		((PlayPanel) mother).getPlay().getVocabCards().set(currentcard, vn);
		if (!active.isSelected()) {
		    ((PlayPanel) mother).getPlay().getAsked().remove(Integer.valueOf(currentcard));
		    removed = true;
		}
		((PlayPanel) mother).getPlay().writeUpdatedVocabularyFile();
		// be sure that play.asked has at least one value, if
		// not, reset Play Panel / User Interface
		if (((PlayPanel) mother).getPlay().getAsked().size() == 0) {
		    JOptionPane.showMessageDialog(this, Language.getInstance().getText(
			    Language.GUI_EDIT_SINGLE_VOCABULARY_NO_VOCABULARY_LEFT_IN_FILE));
		    ((PlayPanel) mother).getMother().reRun();
		}
		// After requestNewInstance this object is no longer the shared window, but its currentcard
		// and the static owner are still read for the follow-up question.
		setVisible(false);
		requestNewInstance();
		if (!removed) {
		    if (editcurrentlyasked) {
			((PlayPanel) mother).ask(((PlayPanel) mother).getPlay().getVocabCard(currentcard));
		    }
		} else {
		    // tell the play that the card is gone
		    ((PlayPanel) mother).getPlay().cardHasBeenDeleted(currentcard);
		    // Then verify again if we really have something left
		    if (((PlayPanel) mother).getPlay().getAsked().size() > 0) {
			((PlayPanel) mother).ask(((PlayPanel) mother).getPlay().getVocabCard(
				((PlayPanel) mother).getPlay().getNextAsked()));
		    }
		}
	    }
	    // otherwise mother describes VocabularyEditor
	    else {
		// Owner is a VocabularyEditor: the table row at currentcard is replaced and the row at
		// currentcard - 1 is highlighted.
		if (mother instanceof VocabularyEditor) {
		    ((VocabularyEditor) mother).getMyTable().getTableModel().replaceElementInDataList(currentcard,
			    VocabularyAdapter.vocabularyCardToTableEntry(createVocabularyCard()));
		    ((VocabularyEditor) mother).getMyTable().highlightLastRow(currentcard - 1);
		    closeWindow();
		}
	    }
	}
    }

    /**
     * Groups non-empty field texts by their selected meaning, in meaning order; empty groups are
     * skipped, so with "a" at meaning 0, "b" at 2 and "c" at 0 side 1 becomes [[a, c], [b]].
     */
    private VocabularyCard createVocabularyCard() {
	List<List<String>> newlang1 = new ArrayList<List<String>>();
	List<List<String>> newlang2 = new ArrayList<List<String>>();
	for (int i = 0; i < 10; i++) {
	    List<String> fl1 = new ArrayList<String>();
	    List<String> fl2 = new ArrayList<String>();
	    for (int j = 0; j < 10; j++) {
		if (boxes1[j].getSelectedIndex() == i && lang1[j].getText().equals("") == false) {
		    fl1.add(lang1[j].getText());
		}
	    }
	    if (fl1.size() > 0) {
		newlang1.add(fl1);
	    }
	    for (int j = 0; j < 10; j++) {
		if (boxes2[j].getSelectedIndex() == i && lang2[j].getText().equals("") == false) {
		    fl2.add(lang2[j].getText());
		}
	    }
	    if (fl2.size() > 0) {
		newlang2.add(fl2);
	    }
	}
	// Mnemonics are trimmed and a blank one is stored as null, while synonym texts are kept
	// untrimmed.
	String mn1 = null;
	String mn2 = null;
	if (mnemonic1.getText().trim().length() > 0) {
	    mn1 = mnemonic1.getText().trim();
	}
	if (mnemonic2.getText().trim().length() > 0) {
	    mn2 = mnemonic2.getText().trim();
	}
	return new VocabularyCard(newlang1, newlang2, active.isSelected(), mn1, mn2);
    }
    
    /**
     * Fills the form from a card: synonyms go into consecutive rows and each row's combo gets the
     * position of its group, so [[a, c], [b]] gives rows a:0, c:0, b:1.
     */
    private void setUpForVocabularyCard(VocabularyCard v) {
	for (int index = 0; index < 10; index++) {
	    // Only texts are cleared here; combo selections in rows not filled keep their previous
	    // value.
	    lang1[index].setText("");
	    lang2[index].setText("");
	}
	int index = 0;
	int boxIndex = 0;
	for (List<String> list : v.getLang1()) {
	    for (String synonym : list) {
		// The fifth synonym needs rows 4–9, so they are opened before writing it.
		if (index == 4 && moresynonyms.isDisplayable()) {
		    moresynonyms.doClick();
		}
		lang1[index].setText(synonym);
		boxes1[index].setSelectedIndex(boxIndex);
		boxes1[index].firePopupMenuWillBecomeInvisible();
		index++;
	    }
	    boxIndex++;
	}
	index = 0;
	boxIndex = 0;
	// Only the second side catches running past ten fields; the exception is printed and the rest
	// of that side is skipped.
	try {
	    for (List<String> list : v.getLang2()) {
		for (String synonym : list) {
		    if (index == 4 && moresynonyms.isDisplayable()) {
			moresynonyms.doClick();
		    }
		    lang2[index].setText(synonym);
		    boxes2[index].setSelectedIndex(boxIndex);
		    boxes2[index].firePopupMenuWillBecomeInvisible();
		    index++;

		}
		boxIndex++;
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
	    System.out.println("Found more synonyms as supported...");
	}
	active.setSelected(v.isActive());
	mnemonic1.setText(v.getMnemonic1());
	mnemonic2.setText(v.getMnemonic2());
	// Opens the mnemonic rows when either mnemonic has text; the getters are dereferenced
	// directly.
	if (v.getMnemonic1().length() > 0
		|| v.getMnemonic2().length() > 0) {
	    addMnemonic.doClick();
	}
	
    }
    
    /**
     * Sets currentcard after filling the form, for callers that know the target index.
     */
    public void setUpForVocabularyCardWithIndex(VocabularyCard vc, int index) {
	setUpForVocabularyCard(vc);
	currentcard = index;
    }

    /**
     * Stores the index and the re-ask flag before filling the form from the list entry.
     */
    public void setUpForVocabularyList(List<VocabularyCard> vc, int i, boolean editcurrentlyasked) {
	VocabularyCard v = vc.get(i);
	currentcard = i;
	this.editcurrentlyasked = editcurrentlyasked;
	setUpForVocabularyCard(v);
    }

    public void mouseClicked(MouseEvent e) {
	// The class name comparison limits forwarding to plain JTextField sources, excluding
	// subclasses.
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    public void mouseReleased(MouseEvent e) {
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    public void keyPressed(KeyEvent e) {
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    public void keyReleased(KeyEvent e) {
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    public void keyTyped(KeyEvent e) {
	if (e.getSource().getClass().getName().equals(JTextField.class.getName())) {
	    KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}
    }

    /**
     * Clears all texts and mnemonics and resets colors to meaning 0; combo selections are left
     * unchanged.
     */
    private void resetInputs() {
	for (int i = 0; i < 10; i++) {
	    lang1[i].setText("");
	    lang2[i].setText("");
	    lang1[i].setForeground(VocColors.getInstance().getVocColor(0));
	    lang2[i].setForeground(VocColors.getInstance().getVocColor(0));
	    boxes1[i].setBackground(VocColors.getInstance().getVocColorList(0));
	    boxes1[i].setForeground(VocColors.getInstance().getVocColorList(0));
	    boxes2[i].setBackground(VocColors.getInstance().getVocColorList(0));
	    boxes2[i].setForeground(VocColors.getInstance().getVocColorList(0));
	}
	mnemonic1.setText("");
	mnemonic2.setText("");
	active.setSelected(true);
    }

    /**
     * Hides and then replaces the shared window, so the next request gets a fresh one.
     */
    private void closeWindow() {
	setVisible(false);
	requestNewInstance();
    }

    /**
     * Only new mode with collected cards asks before closing; options map to 0 save, 1 discard, 2
     * cancel.
     */
    private void cancelOperation() {
	int n = 0;
	if (newcards != null && !editfunctionality && newcards.size() > 0) {
	    Object[] options = {
		    Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_SAVE),
		    Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_DISCARD),
		    Language.getInstance().getText(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_CANCEL) };
	    n = JOptionPane.showOptionDialog(this, Language.getInstance().getText(
		    Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_MSG), Language.getInstance()
		    .getText(Language.GUI_EDIT_SINGLE_VOCABULARY_CANCEL_WINDOW_TIT), JOptionPane.YES_NO_CANCEL_OPTION,
		    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	    if (n == JOptionPane.YES_OPTION) {
		for (VocabularyCard v : newcards) {
		    ((VocabularyEditor) mother).incrementChanges();
		    ((VocabularyEditor) mother).getMyTable().getTableModel().addNewEntry(VocabularyAdapter.vocabularyCardToTableEntry(v));
		}
		((VocabularyEditor) mother).getMyTable().getTableModel().removeEmptyRows();
	    }
	}
	// Closing the dialog returns -1, which, like save and discard, closes the window; only cancel
	// keeps it open.
	if (n < 2) {
	    closeWindow();
	}
    }

    /**
     * Repositions only when the window goes from hidden to shown and the screen changed since the
     * last placement.
     */
    public void setVisible(boolean visible) {
	// move the window if the current screen has changed since it was
	// placed
	if (!isVisible() && visible && screen != Config.getCurrentScreen()) {
	    setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));
	    screen = Config.getCurrentScreen();
	}
	super.setVisible(visible);
	// AccessibilityToolBox is shown and hidden together with this
	// window if mother is
	// 1. of the Class VocabularyEditor
	// or
	// 2. of the Class PlayPanel and currently the Window is used to
	// add new Vocabulary
	if (Config.getInstance().getAccessibilityBox() && (mother.getClass() == VocabularyEditor.class || mother.getClass() == PlayPanel.class && !editfunctionality)) {
	    AccessibilityToolBox.getInstance().setVisible(visible);
	}
    }

    public void popupMenuCanceled(PopupMenuEvent arg0) {
    }

    /**
     * Recolors the changed combo box and its text field by the selected meaning; also triggered by
     * code through firePopupMenuWillBecomeInvisible so colors follow flip and card loading.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
	for (int i = 0; i < 10; i++) {
	    if (boxes1[i] == arg0.getSource()) {
		boxes1[i].setBackground(VocColors.getInstance().getVocColorList(
			boxescontent2[boxes1[i].getSelectedIndex()]));
		boxes1[i].setForeground(VocColors.getInstance().getVocColorList(
			boxescontent2[boxes1[i].getSelectedIndex()]));
		lang1[i].setForeground(VocColors.getInstance().getVocColor(
			boxescontent2[boxes1[i].getSelectedIndex()]));
		// Focus moves back to the frame after choosing a meaning.
		requestFocus();
	    }
	    if (boxes2[i] == arg0.getSource()) {
		boxes2[i].setBackground(VocColors.getInstance().getVocColorList(
			boxescontent2[boxes2[i].getSelectedIndex()]));
		boxes2[i].setForeground(VocColors.getInstance().getVocColorList(
			boxescontent2[boxes2[i].getSelectedIndex()]));
		lang2[i].setForeground(VocColors.getInstance().getVocColor(
			boxescontent2[boxes2[i].getSelectedIndex()]));
		requestFocus();
	    }
	}
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
    }

    /**
     * Moves the focus between the input fields depending on the pressed
     * arrow key.
     * 
     * @param key
     *                (0=left,1=up,2=right,3=down)
     */
    private void setFocusByCtrlArrowKey(int key) {
	// The fields form a reading order lang1[0], lang2[0], lang1[1], lang2[1] and so on: left and
	// right step through that order, up and down stay in a column, and down from lang1[9] goes to
	// lang2[0].
	boolean done = false;
	// check the fields of the left side first
	for (int i = 0; i < lang1.length; i++) {
	    if (lang1[i].hasFocus()) {
		if (key == 0 && i > 0) {
		    // it's left key
		    lang2[i - 1].requestFocus();
		} else if (key == 1 && i > 0) {
		    // it's up key
		    lang1[i - 1].requestFocus();
		} else if (key == 2) {
		    // switch side
		    lang2[i].requestFocus();
		} else if (key == 3 && i < lang1.length - 1) {
		    // down
		    // when moving to field 4 and more the additional
		    // fields have to be shown
		    if (i == 3 && moresynonyms.isDisplayable()) {
			moresynonyms.doClick();
		    }
		    lang1[i + 1].requestFocus();
		} else if (key == 3 && i == lang1.length - 1) {
		    // move to lang2(0)
		    lang2[0].requestFocus();
		}
		done = true;
		break;
	    }
	}
	// focus was not on the left side, so check the right side
	if (!done) {
	    for (int i = 0; i < lang2.length; i++) {
		// Within the right column, the break after the key cases ends the search even when the key
		// did nothing.
		if (lang2[i].hasFocus() && lang2[i].hasFocus()) {
		    if (key == 0) {
			// it's left key
			lang1[i].requestFocus();
			break;
		    } else if (key == 1 && i > 0) {
			// it's up key
			lang2[i - 1].requestFocus();
			break;
		    } else if (key == 2 && i < lang2.length - 1) {
			// when moving to field 4 and more the additional
			// fields have to be shown
			if (i == 3 && moresynonyms.isDisplayable()) {
			    moresynonyms.doClick();
			}
			// it's right key
			lang1[i + 1].requestFocus();
			break;
		    } else if (key == 3 && i < lang2.length - 1) {
			// down key
			// when moving to field 4 and more the additional
			// fields have to be shown
			if (i == 3 && moresynonyms.isDisplayable()) {
			    moresynonyms.doClick();
			}
			lang2[i + 1].requestFocus();
			break;
		    }
		    break;
		}
	    }
	}
    }
    
    /**
     * Because the listener sees key events of every window, it acts only while this window is
     * visible and active.
     */
    public void eventDispatched(AWTEvent event) {
	if (event instanceof KeyEvent && isVisible() && isActive()) {
	    KeyEvent key = (KeyEvent) event;
	    if (key.getID() == KeyEvent.KEY_PRESSED && key.isControlDown()) {
		switch (key.getKeyCode()) {
		// CTRL + Enter = save
		case KeyEvent.VK_ENTER:
		    // Ctrl+Enter saves via the save button in both modes.
		    button2.doClick();
		    break;
		// arrow keys left, up, right and down move the cursor
		// between the input fields, works only if one of the
		// input fields has focus
		case KeyEvent.VK_LEFT:
		    setFocusByCtrlArrowKey(0);
		    key.consume();
		    break;
		case KeyEvent.VK_UP:
		    setFocusByCtrlArrowKey(1);
		    key.consume();
		    break;
		case KeyEvent.VK_RIGHT:
		    setFocusByCtrlArrowKey(2);
		    key.consume();
		    break;
		case KeyEvent.VK_DOWN:
		    setFocusByCtrlArrowKey(3);
		    key.consume();
		    break;
		// CTRL + [0...9] --> Shortcuts for Access Panel
		case KeyEvent.VK_0:
		case KeyEvent.VK_1:
		case KeyEvent.VK_2:
		case KeyEvent.VK_3:
		case KeyEvent.VK_4:
		case KeyEvent.VK_5:
		case KeyEvent.VK_6:
		case KeyEvent.VK_7:
		case KeyEvent.VK_8:
		case KeyEvent.VK_9:
		case KeyEvent.VK_NUMPAD0:
		case KeyEvent.VK_NUMPAD1:
		case KeyEvent.VK_NUMPAD2:
		case KeyEvent.VK_NUMPAD3:
		case KeyEvent.VK_NUMPAD4:
		case KeyEvent.VK_NUMPAD5:
		case KeyEvent.VK_NUMPAD6:
		case KeyEvent.VK_NUMPAD7:
		case KeyEvent.VK_NUMPAD8:
		case KeyEvent.VK_NUMPAD9:
		    // the accessibility panel has to be enabled and the
		    // shortcut has to be accepted by the config
		    if (Config.getInstance().getAccessibilityBox() && Config.getInstance().shortcutPressed(key.getKeyCode())) {
			// pass the pressed digit to the accessibility panel
			if (key.getKeyCode() <= KeyEvent.VK_9) {
			    AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode() - KeyEvent.VK_0);
			} else {
			    AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode() - KeyEvent.VK_NUMPAD0);
			}
		    }
		    // The digit key is consumed even when the shortcut is not accepted, so it never
		    // reaches the text field.
		    key.consume();
		    break;
		// CTRL + I = go to accessibility panel
		case KeyEvent.VK_I:
		    AccessibilityToolBox.getInstance().toFront();
		    key.consume();
		    break;
		}
	    }
	    else if (!key.isControlDown() && key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_ESCAPE && editfunctionality) {
		// ESC cancels editing
		button1.doClick();
		key.consume();
	    }
	}
    }

}
