/*
 * Runs one vocabulary quiz session as a Swing panel with absolute positioning. It builds the
 * question, answer and result widgets, asks cards supplied by a Play engine, and collects answers
 * in one of two ways: typed into up to ten text fields, or self-graded with yes/no radio pairs in
 * oral mode. Each answer goes to Play for scoring, and the previous card is then shown beside the
 * user's answers before the next card is asked. Control starts at the start button, passes through
 * ask(), and loops through actionPerformed on every submit; a global key listener adds keyboard
 * shortcuts. Several fields are shared across these steps: currentlyasked, the two count fields,
 * and the column cursors that addComponent advances, so widgets must be added in top-to-bottom
 * order.
 */
package org.dalverio.gnuvocabtrain.GUI.Panels;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Accessibility.KeyInputObserver;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.Statistics.PlaySummary;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.EditSingleVocabulary;
import org.dalverio.gnuvocabtrain.Gimmick.GameGimmick;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.Play;
import org.dalverio.gnuvocabtrain.Play.Stringcontainer;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.Run.RunGUI;

/**
 * Registers itself as action, mouse and key listener on its own widgets, and also as an
 * application-wide AWT key listener in the constructor.
 */
public class PlayPanel extends GradientPanel implements ActionListener, MouseListener, KeyListener, AWTEventListener {

	private static final long serialVersionUID = 7406609414226656806L;

	public boolean isOral() {
		return oral;
	}

	/**
	 * Quiz engine that supplies cards, scores answers and produces statistics; the constructor
	 * creates it and setPlay can replace it without rebuilding any widget.
	 */
	private Play play;

	/**
	 * button_start stays null when no usable vocabulary exists. button_showsolution is created
	 * only in oral mode. button_login and button_hint exist in both modes.
	 */
	private GradientButton button_start, button_login, button_hint,
			button_showsolution;

	/**
	 * Edit icons for the card on screen and for the previous card. Only one is added to the panel:
	 * oral mode adds the current-card pencil and writing mode adds the last-card pencil.
	 */
	private JLabel pencil_edit_current, pencil_edit_last;

	/**
	 * Answer fields, filled only by initializeWriting; in oral mode every element stays null.
	 */
	private JTextField[] input = new JTextField[10];

	/**
	 * False until the first start click; it decides whether the start button restarts the session
	 * and whether Enter and Ctrl+Enter act as submit.
	 */
	private boolean started;

	private JLabel header, percentage, translate_current_info,
			translate_current_asked_words;

	/**
	 * Number of answers the current card expects, set by ask() through Play.calculateCountOfFields
	 * on the answer language; it decides how many input fields are visible and which field's Enter
	 * submits.
	 */
	private int lang_solution_count = 1;

	/**
	 * Number of plain words on the question side of the current card; it only chooses between the
	 * singular and plural instruction texts.
	 */
	private int lang_question_count = 1;

	private JLabel translate_last_header, translate_last,
			translate_last_header_your_solution, countofvocabularycards,
			translate_last_header_right_solution;

	/**
	 * Ten result rows each for the user's answers and the correct answers; user_solution is
	 * created only in writing mode.
	 */
	private JLabel[] user_solution, correct_solution;

	/**
	 * h is the row height and is lowered to 20 on small displays in writing mode. w1 is a
	 * half-column width and w2 a quarter-column width. lastheight1 to lastheight4 are the next
	 * free y positions of columns 1 to 4, which addComponent advances. h2 is the height of a
	 * double row.
	 */
	private int h = 25, w1 = 260, w2 = 120, padding = 10, lastheight1 = 50,
			lastheight2 = 50, lastheight3 = 50, lastheight4 = 50, fullwidth = 530, h2 = 50;

	/**
	 * Horizontal and vertical separators framing the previous-card section; created only in
	 * writing mode.
	 */
	private JSeparator d1, d2;

	/**
	 * 0 picks the answer direction at random for each card, 1 asks for lang2 answers and any other
	 * value asks for lang1 answers (see setNewCurrentlyAsked).
	 */
	private int playtype;

	/**
	 * Language the user must answer in: 1 for lang1, 2 for lang2. It stays -1 only until the
	 * constructor calls setNewCurrentlyAsked.
	 */
	private int currentlyasked = -1;

	private KeyInputObserver kio;

	/**
	 * Entries whose first letters build the hint; it must be set through setFirstletters before
	 * ask() runs, because createHTMLHint reads it.
	 */
	private List<String> firstletters;

	/**
	 * When non-empty it replaces the generated first-letter hint.
	 */
	private String mnemonic = null;

	private RunGUI mother;

	/**
	 * Base name of the vocabulary file; the constructor resolves it under
	 * savePath/vocabulary/<name>.txt.
	 */
	private String currentvocfile;

	/**
	 * Number of input fields last made visible; it is saved and restored through the state map.
	 */
	private int countofinputfields;

	private boolean oral = false;

	/**
	 * Twenty radio buttons forming ten yes/no rows. The even index is "No" and the odd index
	 * 2*row+1 is "Yes", which is the one read when grading.
	 */
	private JRadioButton[] oralcheck;

	/**
	 * One group per row, so that "Yes" and "No" in the same row exclude each other.
	 */
	private ButtonGroup[] oralcheckgroups;

	/**
	 * Snapshots the visible session as string pairs, with indexed keys such as user_solution_0 to
	 * user_solution_9 and firstletters_0 upward. Any NullPointerException while reading returns
	 * null instead of a partial map. That happens, for example, in oral mode, where
	 * translate_last_header and user_solution are never created, or before firstletters has been
	 * set.
	 */
	public Map<String, String> getCurrentState() {
		try {
			Map<String, String> result = new HashMap<String, String>();
			result.put("started", String.valueOf(started));
			result.put("header", header.getText());
			result.put("percentage", percentage.getText());
			result.put("translate_current", translate_current_info.getText());
			result.put("translate_current2", translate_current_asked_words
					.getText());
			result.put("translate_current2_tooltip",
					translate_current_asked_words.getToolTipText());
			result.put("lang_solution_count",
					String.valueOf(lang_solution_count));
			result.put("lang_question_count", String
					.valueOf(lang_question_count));
			result.put("translate_last_header", translate_last_header.getText());
			result.put("translate_last", translate_last.getText());
			result.put("translate_last_header_your_solution",
					translate_last_header_your_solution.getText());
			result.put("countofvocabularycards", countofvocabularycards
					.getText());
			result.put("translate_last_header_right_solution",
					translate_last_header_right_solution.getText());
			result.put("countofinputfields", String.valueOf(countofinputfields));
			// put the userSolution array
			for (int i = 0; i < user_solution.length; i++) {
				// Always writes ten entries, because both label arrays are created with length 10.
				result.put("user_solution_" + i, user_solution[i].getText());
			}

			// put the correctSolution array
			for (int i = 0; i < correct_solution.length; i++) {
				result.put("correct_solution_" + i, correct_solution[i]
						.getText());
			}

			result.put("playtype", String.valueOf(playtype));

			result.put("currentlyasked", String.valueOf(currentlyasked));

			result.put("currentvocfile", currentvocfile);

			// put the firstletters list
			for (int i = 0; i < firstletters.size(); i++) {
				// The number of firstletters_i keys varies per card, so a reader has to probe
				// increasing indices until a key is missing.
				result.put("firstletters_" + i, String
						.valueOf(firstletters.get(i)));
			}

			return result;
		} catch (NullPointerException npe) {
			return null;
		}
	}

	/**
	 * Restores what getCurrentState saved and then shows the previous-card section as it looks
	 * after an answer. It needs the writing-mode widgets (d1, translate_last and the others) and a
	 * Play already set, because the percentage colour comes from play.getStatsColor().
	 */
	public void setCurrentState(boolean started, String header,
			String percentage, String translate_current,
			String translate_current2, String translate_current2_tooltip,
			int lang_solution_count, int lang_question_count,
			String translate_last_header, String translate_last,
			String translate_last_header_your_solution, String countofvocabularycards,
			String translate_last_header_right_solution, String[] userSolution,
			String[] correctSolution, int playtype, int currentlyasked, String currentvocfile,
			ArrayList<String> firstletters, int countofinputfields) {
		this.started = started;
		this.header.setText(header);
		this.percentage.setText(percentage);
		this.translate_current_info.setText(translate_current);
		this.translate_current_asked_words.setText(translate_current2);
		this.translate_current_asked_words.setToolTipText(Config
				.stringToHTMLTooltip(translate_current2_tooltip));
		this.lang_solution_count = lang_solution_count;
		this.lang_question_count = lang_question_count;
		this.translate_last_header.setText(translate_last_header);
		this.translate_last.setText(translate_last);
		this.translate_last_header_your_solution.setText(translate_last_header_your_solution);
		this.countofvocabularycards.setText(countofvocabularycards);
		this.translate_last_header_right_solution.setText(translate_last_header_right_solution);

		// get the userSolution array
		int i = 0;
		// Fills the labels in array order; more than ten entries would run past the ten labels and
		// throw ArrayIndexOutOfBoundsException.
		for (String s : userSolution) {
			this.user_solution[i].setText(s);
			i++;
		}

		// get the correctSolution array
		i = 0;
		for (String s : correctSolution) {
			this.correct_solution[i].setText(s);
			i++;
		}

		this.playtype = playtype;

		this.currentlyasked = currentlyasked;

		this.currentvocfile = currentvocfile;

		// get the firstLetters array
		this.firstletters = firstletters;

		// Shows the previous-card widgets unconditionally, matching the state right after a
		// submit.
		pencil_edit_last.setVisible(true);
		this.translate_last_header.setVisible(true);
		this.translate_last.setVisible(true);
		this.translate_last_header_your_solution.setVisible(true);
		this.translate_last_header_right_solution.setVisible(true);
		this.d1.setVisible(true);
		this.d2.setVisible(true);
		this.percentage.setForeground(play.getStatsColor());
		this.percentage.setVisible(true);
		this.countofvocabularycards.setVisible(true);
		this.countofinputfields = countofinputfields;

		// Rows with index 5 and up sit in columns 3 and 4, so with more than four answers the
		// column 1 and 2 labels shrink to 128 pixels. Column 1 then ends at 10+128=138, before
		// column 3 at x=140, and column 2 ends at 280+128=408, before column 4 at x=410.
		for (int j = 0; j < this.countofinputfields; j++) {
			this.user_solution[j].setVisible(true);
			this.correct_solution[j].setVisible(true);
			if (this.countofinputfields > 4) {
				user_solution[j].setSize(128, 25);
				correct_solution[j].setSize(128, 25);
			} else {
				user_solution[j].setSize(256, 25);
				correct_solution[j].setSize(256, 25);
			}
		}

		// Also rewrites countofinputfields and toggles the text fields, so it must come after the
		// value has been assigned.
		this.manageInputFieldsVisibility(countofinputfields);
	}

	public PlayPanel(RunGUI m, int playtype, boolean oral) {
		super();
		this.oral = oral;
		this.mother = m;
		this.playtype = playtype;
		// Listens for key events on the whole AWT toolkit, not just this panel; eventDispatched
		// filters them.
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		KeyInputObserver.setInstance(this);
		kio = KeyInputObserver.getInstance();

		// Netbook mode "true", or "auto" on a small display, shrinks rows to 20 pixels only for
		// writing mode; oral mode keeps 25.
		if (Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config
						.getDisplayToSmall())) {
			if (!oral) {
				h = 20;
			} else {
				h = 25;
			}
		} else {
			h = 25;
		}

		// Gives currentlyasked a valid 1 or 2 before any card is asked; the start button
		// overwrites it again.
		setNewCurrentlyAsked();

		this.started = false;

		currentvocfile = Config.getInstance().getCurrentVocabularyFile();
		// Falls back to the first listed vocabulary file that exists on disk and records it as
		// last used. If none exists, the configured name is kept.
		if (!new File(Config.getInstance().getSavePath() + "/vocabulary/"
				+ currentvocfile + ".txt").exists()) {
			for (String s : Config.getInstance().getVocabularyFiles()) {
				if (new File(Config.getInstance().getSavePath()
						+ "/vocabulary/" + s + ".txt").exists()) {
					Config.getInstance().setLastUsedVocList(s);
					currentvocfile = s;
					break;
				}
			}
		}

		// initializing of play
		play = new Play(this);
		// Play is initialised before any widget is built, because the header needs its language
		// names and the start button needs its card counts.
		play.initialize();

		// With no layout manager every widget relies on setBounds, done directly or through
		// addComponent.
		setLayout(null);

		// Processing the label for 'percentage'

		percentage = new JLabel();
		percentage.setVisible(false);
		percentage.setHorizontalAlignment(SwingConstants.RIGHT);
		// With intelligent random on, the cycle-count label is added at y=21, so the percentage
		// moves up from y=10 to y=4 to make room for it.
		if (Config.getInstance().getIntelligentRandom()) {
			percentage.setBounds(340, 4, 200, 25);
		} else {
			percentage.setBounds(340, 10, 200, 25);
		}
		add(percentage);

		// processing of the headline

		String l1 = play.getLang1();
		String l2 = play.getLang2();

		// Blank or missing language names fall back to localised defaults.
		if ((l1 == null) || (l1.trim().length() == 0)) {
			l1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
		}

		if ((l2 == null) || (l2.trim().length() == 0)) {
			l2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
		}

		// Playtype 0 asks in both directions, so it uses a neutral heading instead of "from ► to".
		if (playtype == 1) {
			header = new JLabel(l1 + " " + '\u25BA' + " " + l2);
		} else if (playtype == 2) {
			header = new JLabel(l2 + " " + '\u25BA' + " " + l1);
		} else if (playtype == 0) {
			header = new JLabel(Language.getInstance().getText(
					Language.GUI_PLAY_PANEL_HEADER));
		}

		// Placed by absolute bounds, not addComponent, so it does not move the column cursors,
		// which start at 50 below it.
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(padding, padding, 400, h);
		add(header);

		// Adding start button or warning label
		if (Config.getInstance().getVocabularyFileExists()
				&& (play.getCountOfVocabCards() > 0)
				&& (play.getSizeOfAskedSet() > 0)) {
			// Reached only when the file exists, Play holds at least one card and the asked set is
			// non-empty. Column 5 starts at y=50, and both half columns move on to 80.
			button_start = new GradientButton(Language.getInstance().getText(
					Language.GUI_PLAY_PANEL_START));
			addComponent(button_start, 5);
			button_start.addActionListener(this);
		} else {
			// Without usable vocabulary a double-height error label takes the button's place and
			// advances the cursors by two rows instead of one, so every later widget sits 30
			// pixels lower.
			JLabel error = new JLabel(
					"<html><div style=\"width: 405px; height: 40px;\">"
							+ Language
									.getInstance()
									.getText(
											Language.GUI_PLAY_PANEL_ERROR_VOCFILE1)
							+ "</div></html>");
			error.setForeground(Theme.getError());
			addComponent(error, 6);
		}

		// ADDING CONTENT (a LOT of generic stuff, which never changes)
		// current to be translated label

		translate_current_info = new JLabel();
		// With the start button present this full-width row lands at y=80 and the asked-words row
		// below it at y=110, leaving both half columns at 170 for the mode-specific widgets.
		translate_current_info.setVisible(false);
		addComponent(translate_current_info, 5);

		translate_current_asked_words = new JLabel();
		translate_current_asked_words.setVisible(false);
		translate_current_asked_words.setForeground(Theme.getAsked());
		translate_current_asked_words.setFont(Fonts.getFontNormal_bigger());
		addComponent(translate_current_asked_words, 6);

		// cycle stats label

		countofvocabularycards = new JLabel();
		countofvocabularycards.setFont(Fonts.getFontNormalSmaller());
		countofvocabularycards.setHorizontalAlignment(SwingConstants.RIGHT);
		countofvocabularycards.setBounds(340, 21, 200, 25);
		countofvocabularycards.setVisible(false);
		// Created in both cases but added to the panel only with intelligent random, which is the
		// case that moves the percentage label up.
		if (Config.getInstance().getIntelligentRandom()) {
			add(countofvocabularycards);
		}

		// Must come after the shared labels above, because both initialisers continue from the
		// cursors those labels advanced.
		if (!oral) {
			initializeWriting();
		} else {
			initializeOral();
		}
		// A missing icon URL is passed to ErrorHandler and the panel stays usable without icons.
		// The show-solution button is null in writing mode, hence its check.
		try {
			button_hint.setIcon(new ImageIcon(Media.class.getResource(
					"clue_small.png").toURI().toURL()));
			button_login.setIcon(new ImageIcon(Media.class.getResource(
					"login_and_send_feedback_small.png").toURI().toURL()));

			if (button_start != null) {
				button_start.setIcon(new ImageIcon(Media.class.getResource(
						"start_and_import_from_other_list_small.png").toURI()
						.toURL()));
			}

			if (button_showsolution != null) {
				button_showsolution.setIcon(new ImageIcon(Media.class.getResource("show_solution_small.png").toURI().toURL()));
			}
		} catch (MalformedURLException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
			ErrorHandler.getInstance().addError(e);
		}

	}

	/**
	 * Builds the oral-mode widgets: reveal and hint buttons, a column of correct solutions, and
	 * yes/no radio rows placed beside them. With the start button present the two buttons take
	 * y=170 and the column cursors reach 200.
	 */
	private void initializeOral() {
		button_showsolution = new GradientButton(Language.getInstance().getText(Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION));
		button_showsolution.setVisible(false);
		addComponent(button_showsolution, 1);
		button_showsolution.addActionListener(this);

		button_hint = new GradientButton(Language.getInstance().getText(Language.GUI_PLAY_PANEL_CLUE_BUTTON));
		addComponent(button_hint, 2);
		button_hint.setVisible(false);
		button_hint.addActionListener(this);

		// edit pencils to edit just asked vocabulary, or the last one
		pencil_edit_current = new JLabel();
		pencil_edit_last = new JLabel();
		URL imgurl = Media.class.getResource("edit.png");
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image editimg = kit.createImage(imgurl);
		ImageIcon editicon = new ImageIcon(editimg);
		pencil_edit_current.setIcon(editicon);
		pencil_edit_last.setIcon(editicon);
		pencil_edit_current.setBackground(new Color(255, 255, 255, 0));
		pencil_edit_last.setBackground(new Color(255, 255, 255, 0));
		pencil_edit_current.setBorder(BorderFactory.createEmptyBorder());
		pencil_edit_last.setBorder(BorderFactory.createEmptyBorder());

		// Fixed position, independent of the column cursors.
		pencil_edit_current.setBounds(520, 253, 16, 16);

		pencil_edit_current.setVisible(false);
		pencil_edit_last.setVisible(false);

		pencil_edit_current.setToolTipText(Config
				.stringToHTMLTooltip(Language
						.getInstance()
						.getText(
								Language.GUI_PLAY_PANEL_EDIT_THIS_VOCABULARY)));

		pencil_edit_last.setToolTipText(Config
				.stringToHTMLTooltip(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_EDIT_LAST_VOCABULARY)));

		pencil_edit_current.addMouseListener(this);
		pencil_edit_last.addMouseListener(this);

		add(pencil_edit_current);

		// Leaves a 50-pixel gap below the button row. lastheight2 is taken from the old
		// lastheight1 first, so both columns restart at the same y, for example 200+50=250.
		lastheight2 = lastheight1 + 50;

		lastheight1 = lastheight1 + 50;

		translate_last_header_right_solution = new JLabel(Language.getInstance()
				.getText(
						Language.GUI_PLAY_PANEL_CORRECT_SOLUTION));
		addComponent(translate_last_header_right_solution, 1);
		translate_last_header_right_solution.setVisible(false);

		translate_last_header_your_solution = new JLabel(Language.getInstance()
				.getText(
						Language.GUI_PLAY_PANEL_DID_YOU_KNOW_THAT));
		addComponent(translate_last_header_your_solution, 2);
		translate_last_header_your_solution.setVisible(false);

		// Labels for correct solutions
		correct_solution = new JLabel[10];
		// The second column of solution rows (columns 3 and 4) starts level with the first. With
		// the earlier example the header row sits at 250, so the solution rows begin at 280, the
		// same y the radio rows use.
		lastheight3 = lastheight1;
		lastheight4 = lastheight1;
		for (int i = 0; i < 10; i++) {
			correct_solution[i] = new JLabel("1");
			if (!oral) {
				if (i < 5) {
					addComponent(correct_solution[i], 2);
				} else {
					addComponent(correct_solution[i], 4);
				}
			} else {
				if (i < 5) {
					addComponent(correct_solution[i], 1);
				} else {
					addComponent(correct_solution[i], 3);
				}
			}
			correct_solution[i].setFont(Fonts.getFontNormal_bigger());
			correct_solution[i].setVisible(false);
		}
		// Two radio buttons per solution row, ten rows in total.
		oralcheck = new JRadioButton[20];
		oralcheckgroups = new ButtonGroup[10];

		for (int i = 0; i < 10; i++) {
			oralcheckgroups[i] = new ButtonGroup();
		}

		int oc_x = 275;
		int oc_y = 280;

		// Each odd index completes a row and moves down 30 pixels, which matches the 30-pixel row
		// step oral mode always uses. The "No" button puts its text on the left so the pair reads
		// "No Yes" side by side.
		for (int i = 0; i < 20; i++) {
			if (i % 2 == 0) {
				oralcheck[i] = new JRadioButton(Language.getInstance().getText(Language.NO_UPPER_CASE));
				oralcheck[i].setHorizontalTextPosition(SwingConstants.LEFT);
				oralcheck[i].setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				oralcheck[i] = new JRadioButton(Language.getInstance().getText(Language.YES_UPPER_CASE));
			}
			oralcheckgroups[i / 2].add(oralcheck[i]);
			if (i % 2 == 0) {
				oralcheck[i].setBounds(oc_x, oc_y, 55, 25);
			} else {
				oralcheck[i].setBounds(oc_x + 55, oc_y, 55, 25);
				oc_y = oc_y + 30;
			}
			oralcheck[i].setOpaque(false);
			oralcheck[i].setFont(Fonts.getFontNormal());
			oralcheck[i].setVisible(false);
			add(oralcheck[i]);
			// After the fifth pair (i == 9) the radio column restarts at y=280 and shifts right by
			// 135 to x=410, beside solution rows six to ten.
			if (i == 9) {
				oc_y = 280;
				oc_x = oc_x + 135;
			}
		}

		// Added without bounds; the reveal step in actionPerformed positions it below the visible
		// rows.
		button_login = new GradientButton(Language.getInstance().getText(Language.GUI_PLAY_PANEL_SUBMIT_BUTTON));
		button_login.setVisible(false);
		button_login.addActionListener(this);
		add(button_login);
	}

	/**
	 * Builds the writing-mode widgets: ten input fields in two columns, submit and hint buttons,
	 * the previous-card section, the result labels and the edit pencil. With the start button
	 * present the fields fill y=170 to 290, the buttons sit at 320, the previous-card header at
	 * 350, its text at 380 and the result headers at 440.
	 */
	private void initializeWriting() {
		
		// Adding design elements
		// separators (d1 and d2)
		// between the columns

		d1 = new JSeparator();
		// Separator positions match the cursor arithmetic. With 30-pixel rows the result headers
		// sit at 440, so the separator at y=438 runs just above them; netbook mode's 24-pixel rows
		// use 360 instead.
		if ((Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config
						.getDisplayToSmall())) && !oral) {
			d1.setBounds(10, 360, fullwidth, 1);
		} else {
			d1.setBounds(10, 438, fullwidth, 1);
		}
		d1.setVisible(false);
		add(d1);
		d2 = new JSeparator(SwingConstants.VERTICAL);
		if ((Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config.getDisplayToSmall())) && !oral) {
			d2.setBounds(273, 360, 1, 135);
		} else {
			d2.setBounds(273, 438, 1, 175);
		}
		d2.setVisible(false);
		add(d2);
		
		d1.setForeground(Theme
				.getSeparatorColor());
		d2.setForeground(Theme
				.getSeparatorColor());

		// addins 10 input fields

		int i, mod;

		for (i = 0; i < 10; i++) {
			input[i] = new JTextField(20);
			input[i].setVisible(false);
			input[i].setFont(Fonts.getFontNormal_bigger());

			// Even indexes go to column 1 and odd ones to column 2, so fields fill the page row by
			// row: 0|1, 2|3 and so on.
			mod = i % 2;
			if (mod == 0) {
				addComponent(input[i], 1);
			} else {
				addComponent(input[i], 2);
			}

			// Enter in a field arrives as an action event, and key and mouse activity is forwarded
			// to KeyInputObserver.
			input[i].addActionListener(this);
			input[i].addKeyListener(this);
			input[i].addMouseListener(this);
		}

		// Submit button for entering one vocable solution

		button_login = new GradientButton(Language.getInstance().getText(
				Language.GUI_PLAY_PANEL_SUBMIT_BUTTON));
		button_login.setVisible(false);
		// Column 1 and column 2 are level after the even number of fields, so the submit and hint
		// buttons share a row.
		addComponent(button_login, 1);
		button_login.addActionListener(this);

		// Hint Button
		button_hint = new GradientButton(Language.getInstance().getText(
				Language.GUI_PLAY_PANEL_CLUE_BUTTON));
		addComponent(button_hint, 2);
		button_hint.setVisible(false);
		button_hint.addActionListener(this);

		// labels for the previously asked vocabulary

		translate_last_header = new JLabel(Language.getInstance().getText(
				Language.GUI_PLAY_PANEL_ASKED_BEFORE));
		translate_last_header.setVisible(false);
		addComponent(translate_last_header, 5);

		translate_last = new JLabel();
		translate_last.setVisible(false);
		translate_last.setFont(Fonts.getFontNormal_bigger());
		addComponent(translate_last, 6);

		translate_last_header_your_solution = new JLabel(Language.getInstance()
				.getText(
						Language.GUI_PLAY_PANEL_CORRECT_SOLUTION));
		// Placed in column 2, above the correct_solution labels, and carries the correct-solution
		// caption.
		translate_last_header_your_solution.setVisible(false);
		addComponent(translate_last_header_your_solution, 2);

		translate_last_header_right_solution = new JLabel(Language.getInstance()
				.getText(
						Language.GUI_PLAY_PANEL_YOUR_SOLUTION));
		// Placed in column 1, above the user_solution labels, and carries the your-solution
		// caption.
		translate_last_header_right_solution.setVisible(false);
		addComponent(translate_last_header_right_solution, 1);

		// Labels for the user's and the correct solutions

		user_solution = new JLabel[10];
		correct_solution = new JLabel[10];
		// Rows six to ten (columns 3 and 4) start at the same y as rows one to five, so the second
		// half of the results sits beside the first.
		lastheight3 = lastheight2;
		lastheight4 = lastheight2;
		// Result rows 0 to 4 use columns 1 and 2 and rows 5 to 9 use columns 3 and 4; each row's
		// answer and correct solution are added in the same iteration so they share a y.
		for (i = 0; i < 10; i++) {
			// Right solutions
			correct_solution[i] = new JLabel();
			if (i < 5) {
				addComponent(correct_solution[i], 2);
			} else {
				addComponent(correct_solution[i], 4);
			}
			correct_solution[i].setFont(Fonts.getFontNormal_bigger());
			// Your own solutions
			user_solution[i] = new JLabel();
			if (i < 5) {
				addComponent(user_solution[i], 1);
			} else {
				addComponent(user_solution[i], 3);
			}
			user_solution[i].setFont(Fonts.getFontNormal_bigger());
		}

		// edit pencils to edit just asked vocabulary, or the last one
		pencil_edit_current = new JLabel();
		pencil_edit_last = new JLabel();
		URL imgurl = Media.class.getResource("edit.png");
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image editimg = kit.createImage(imgurl);
		ImageIcon editicon = new ImageIcon(editimg);
		pencil_edit_current.setIcon(editicon);
		pencil_edit_last.setIcon(editicon);
		pencil_edit_current.setBackground(new Color(255, 255, 255, 0));
		pencil_edit_last.setBackground(new Color(255, 255, 255, 0));
		pencil_edit_current.setBorder(BorderFactory.createEmptyBorder());
		pencil_edit_last.setBorder(BorderFactory.createEmptyBorder());

		// Fixed pencil positions, matched by hand to where the current and previous words land in
		// each row height.
		if (Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config
						.getDisplayToSmall())) {
			pencil_edit_current.setBounds(520, 78, 16, 16);
			pencil_edit_last.setBounds(520, 295, 16, 16);
		} else {
			pencil_edit_current.setBounds(520, 85, 16, 16);
			pencil_edit_last.setBounds(520, 355, 16, 16);
		}

		pencil_edit_current.setVisible(false);
		pencil_edit_last.setVisible(false);

		pencil_edit_current.setToolTipText(Config
				.stringToHTMLTooltip(Language
						.getInstance()
						.getText(
								Language.GUI_PLAY_PANEL_EDIT_THIS_VOCABULARY)));

		pencil_edit_last.setToolTipText(Config
				.stringToHTMLTooltip(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_EDIT_LAST_VOCABULARY)));

		pencil_edit_current.addMouseListener(this);
		pencil_edit_last.addMouseListener(this);

		add(pencil_edit_last);
	}

	/**
	 * Handles every button and every Enter in a text field. The order matters: focus advance,
	 * hint, submit, oral reveal, then start. A single event can match only one of the submit,
	 * reveal and start branches, but Enter in a middle field only moves focus.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Compares exact class names, so subclasses of JTextField are not reported to
		// KeyInputObserver.
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			kio.somethingHappens(e.getSource());
		}

		// Jump with Enter to next input field

		for (int i = 0; i < (this.getCurrentlyAskedCountlang() - 1); i++) {
			// Enter in field i moves focus to field i+1 for every field except the last visible
			// one, whose Enter falls through to the submit check below.
			if (e.getSource() == input[i]) {
				if (i != (this.getCurrentlyAskedCountlang() - 1)) {
					input[i + 1].requestFocus();
					break;
				}
			}
		}

		// Hint button pressed - Get Hint
		if (e.getSource() == button_hint) {
			// The hint text is the button's tooltip, which ask() refreshes for every card.
			HelpBox
					.showHelpBox(Language.getInstance().getText(
							Language.CLUE), button_hint
							.getToolTipText(), mother);
		}

		// Login-Button (or Enter pressed in last input field)
		if ((e.getSource() == button_login)
				|| (e.getSource() == input[this
						.getCurrentlyAskedCountlang() - 1])) {

			// Writing mode: read the visible fields, score them, show the previous card beside the
			// marked answers, then ask the next card.
			if (!oral) {

				List<Stringcontainer> userinputs = new ArrayList<Stringcontainer>();
				int j;

				// Getting User Inputs

				for (j = 0; j < this.getCurrentlyAskedCountlang(); j++) {
					userinputs.add(new Stringcontainer(input[j].getText()));
					// Typing this word in any field opens the GameGimmick window; the word is
					// still scored as an answer.
					if (input[j].getText().equalsIgnoreCase("gnuVocabTrain")) {
						GameGimmick.getInstance().setVisible(true);
					}
				}

				// The inputs are already copied into userinputs, so clearing is safe here.
				// clearInputs also resets result icons and hides stats and labels, which the steps
				// below show again.
				clearInputs();

				// Getting points and showing last word and solution
				
				Map<Stringcontainer, Integer> points = play.getPoints(currentlyasked, userinputs);
				
				String transvoc;

				// currentlyasked still holds the direction of the card just answered, so
				// setNewCurrentlyAsked must stay after this display code. When lang1 was the
				// answer language, the question side shown here is lang2.
				if (currentlyasked == 1) {
					transvoc = VocabularyCard.toHtml(play.getVocabCard(
							play.getLastAsked()).getLang2());
				} else {
					transvoc = VocabularyCard.toHtml(play.getVocabCard(
							play.getLastAsked()).getLang1());
				}

				// Drops one trailing separator, for example "house, home, " becomes "house, home".
				if (transvoc.endsWith(", ")) {
					transvoc = transvoc.substring(0, transvoc.length() - 2);
				}

				translate_last.setText("<html><div style=\"width: 405px; height: 40px;\">"
						+ transvoc + "</div></html>");

				if (!transvoc.equals("")) {
					translate_last.setToolTipText(Config
							.stringToHTMLTooltip(transvoc));
				}

				// Shows the previous-card section, which clearInputs hid a moment earlier.
				pencil_edit_last.setVisible(true);
				this.translate_last_header.setVisible(true);
				translate_last.setVisible(true);
				this.translate_last_header_your_solution.setVisible(true);
				this.translate_last_header_right_solution.setVisible(true);
				this.d1.setVisible(true);
				this.d2.setVisible(true);

				int check = 0;

				// Output in User_Solution

				int count = getPlayLastAsked().size();
				// One result row per solution word of the previous card; more than four rows
				// switch the column 1 and 2 labels to 128 pixels (see the layout note in
				// setCurrentState).
				for (j = 0; j < count; j++) {
					user_solution[j].setVisible(true);
					correct_solution[j].setVisible(true);
					if (count > 4) {
						user_solution[j].setSize(128, 25);
						correct_solution[j].setSize(128, 25);
					} else {
						user_solution[j].setSize(256, 25);
						correct_solution[j].setSize(256, 25);
					}
				}

				// Hides rows from count to 9 left over from a card with more solutions.
				for (j = 9; j >= count; j--) {
					user_solution[j].setVisible(false);
					correct_solution[j].setVisible(false);
				}

				// getting correct solution

				check = 0;
				// Correct solutions fill rows in card order, independent of how the user's answers
				// are sorted.
				for (String s : getPlayLastAskedHTML()) {
					correct_solution[check].setText("<html>" + s + "</html>");
					if (!s.equals("")) {
						correct_solution[check].setToolTipText(Config
								.stringToHTMLTooltip(s));
					}
					check++;
				}
				
				check = 0;
				// Each pass takes one score code from Play in this order: correct (1), almost
				// correct (2), correct but not counted (-1), almost but not counted (-2), wrong
				// (0). A shared row counter groups answers by code. For example, scores {a:0, b:1,
				// c:-1} fill rows b, (c), a.
				for (int points_sort: new int[] {1, 2, -1, -2, 0}) {
					for (Stringcontainer s: points.keySet()) {
						if (points.get(s) == points_sort) {
							if (points.get(s) == 1) {
								if (!s.equals("")) {
									user_solution[check].setText(s.toString());
								}
								user_solution[check].setToolTipText(Config.stringToHTMLTooltip(s.toString()));
								user_solution[check].setForeground(Theme.getCorrectlyAnswered());
								try {
									// Only non-empty answers get an icon; an empty field keeps its
									// colour but shows no icon.
									if (s.toString().length() > 0) {
										user_solution[check].setIcon(new ImageIcon(Media.class.getResource("translate_correct.png").toURI().toURL()));
									} else {
										user_solution[check].setIcon(null);
									}
								} catch (MalformedURLException e1) {
									ErrorHandler.getInstance().addError(e1);
								} catch (URISyntaxException e1) {
									ErrorHandler.getInstance().addError(e1);
								}
							}

							if (points.get(s) == 2) {
								if (!s.equals("")) {
									user_solution[check].setText(s.toString());
								}
								user_solution[check].setToolTipText(Config.stringToHTMLTooltip(s.toString()));
								user_solution[check].setForeground(Theme.getAlmostCorrect());
								try {
									if (s.toString().length() > 0) {
										user_solution[check].setIcon(new ImageIcon(Media.class.getResource("translate_almost_correct.png").toURI().toURL()));
									} else {
										user_solution[check].setIcon(null);
									}
								} catch (MalformedURLException e1) {
									ErrorHandler.getInstance().addError(e1);
								} catch (URISyntaxException e1) {
									ErrorHandler.getInstance().addError(e1);
								}
							}

							if (points.get(s) == 0) {
								if (!s.equals("")) {
									user_solution[check].setText(s.toString());
								}
								user_solution[check].setToolTipText(Config.stringToHTMLTooltip(s.toString()));
								user_solution[check].setForeground(Theme.getWronglyAnswered());
								try {
									if (s.toString().length() > 0) {
										user_solution[check].setIcon(new ImageIcon(Media.class.getResource("translate_wrong_and_delete_small.png").toURI().toURL()));
									} else {
										user_solution[check].setIcon(null);
									}
								} catch (MalformedURLException e1) {
									ErrorHandler.getInstance().addError(e1);
								} catch (URISyntaxException e1) {
									ErrorHandler.getInstance().addError(e1);
								}
							}

							// Answers scored -1 or -2 appear in parentheses with an explanatory
							// tooltip and no icon; the icon cleared by clearInputs stays null.
							if (points.get(s) == -1) {
								if (!s.equals("")) {
									user_solution[check].setText("("
											+ s.toString() + ")");
								}
								user_solution[check].setToolTipText(Config
										.stringToHTMLTooltip("("
												+ s.toString()
												+ ")"
												+ "<br><b>" + 
										Language
										.getInstance()
										.getText(
												Language.GUI_PLAY_PANEL_TOOLTIP_RIGHT_ANSWERED_NOT_COUNTED)
									+ "</b>"));
								user_solution[check].setForeground(Theme.getGorrectlyAnsweredButNotCounted());
							}
							if (points.get(s) == -2) {
								if (!s.equals("")) {
									user_solution[check].setText("("
											+ s.toString() + ")");
								}
								user_solution[check].setToolTipText(Config
										.stringToHTMLTooltip("("
												+ s.toString()
												+ ")"
												+ "<br><b>" + 
										Language
										.getInstance()
										.getText(
												Language.GUI_PLAY_PANEL_TOOLTIP_ALMOST_RIGHT_ANSWERED_NOT_COUNTED)
									+ "</b>"));
								user_solution[check].setForeground(Theme.getAlmostCorrectButNotCounted());
							}
							
							check++;
						}
					}
				}

				// Update any other Panel visual stuff

				percentage.setText(play.getStats());
				// Stats are refreshed after getPoints, so they include the answer just given.
				percentage.setForeground(play.getStatsColor());
				percentage.setVisible(true);
				countofvocabularycards.setVisible(true);
				countofvocabularycards.setText(play.getCycleStats());

				// Ask next Vocable
				setNewCurrentlyAsked();
				// The direction is chosen before ask(), because ask() reads currentlyasked to
				// decide which side to show.
				VocabularyCard next = play.getVocabCard(play.getNextAsked());
				ask(next);

				// Ready for typing the first answer of the new card.
				input[0].requestFocus();
				
				// bringing the 'Play Summary' dialog to front if it is visible
				PlaySummary.toFrontIfVisible();
				
			} else {
				
				// Oral mode: turn the yes/no marks into the answer list Play expects, score it,
				// then hide the revealed solution and ask the next card.
				pencil_edit_current.setVisible(false);
				
				List<Stringcontainer> userinputs = new ArrayList<Stringcontainer>();

				int j;

				// Mode 0 sends one entry per solution. A "Yes" row sends the real word, and a "No"
				// row sends a filler string containing its index j, so each rejected row is a
				// distinct entry.
				if (Config.getInstance().getSynonymAskingMode() == 0) {
					for (j = 0; j < getPlayLastAsked().size(); j++) {
						if (oralcheck[j * 2 + 1].isSelected()) {
							userinputs.add(new Stringcontainer(getPlayLastAsked().get(j)));
						} else {
							userinputs
									.add(new Stringcontainer(j + "W\u00AE0NG_4NS\u20ACR!_"
											+ j));
						}
					}
				}

				// Mode 1 sends only the first solution marked "Yes"; with none marked the list is
				// empty.
				if (Config.getInstance().getSynonymAskingMode() == 1) {
					for (j = 0; j < getPlayLastAsked().size(); j++) {
						if (oralcheck[j * 2 + 1].isSelected()) {
							userinputs.add(new Stringcontainer(getPlayLastAsked().get(j)));
							break;
						}
					}
				}

				// Mode 2 gives at most one answer per meaning group of the answer language: a
				// marked word counts only if its group has not been used yet. For example, with
				// groups [[a,b],[c]] and a, b and c all marked, the answers are a and c.
				if (Config.getInstance().getSynonymAskingMode() == 2) {
					List<List<String>> sol;
					if (currentlyasked == 1) {
						sol = play.getVocabCard(play.getLastAsked()).getLang1();
					} else {
						sol = play.getVocabCard(play.getLastAsked()).getLang2();
					}
					List<List<String>> out = new ArrayList<List<String>>();
					for (j = 0; j < getPlayLastAsked().size(); j++) {
						if (oralcheck[j * 2 + 1].isSelected()) {
							String s = getPlayLastAsked().get(j);
							for (List<String> l : sol) {
								if ((!out.contains(l)) && l.contains(s)) {
									out.add(l);
									userinputs.add(new Stringcontainer(s));
									break;
								}
							}
						}
					}
				}

				// The returned scores are not shown in oral mode; only the scoring inside Play and
				// the stats refreshed below are used.
				play.getPoints(currentlyasked, userinputs);

				String transvoc;

				if (currentlyasked == 1) {
					transvoc = VocabularyCard.toHtml(play.getVocabCard(
							play.getLastAsked()).getLang2());
				} else {
					transvoc = VocabularyCard.toHtml(play.getVocabCard(
							play.getLastAsked()).getLang1());
				}

				if (transvoc.endsWith(", ")) {
					transvoc = transvoc.substring(0, transvoc.length() - 2);
				}

				percentage.setText(play.getStats());
				percentage.setForeground(play.getStatsColor());
				percentage.setVisible(true);
				countofvocabularycards.setVisible(true);
				countofvocabularycards.setText(play.getCycleStats());

				// Ask next Vocable
				setNewCurrentlyAsked();
				VocabularyCard next = play.getVocabCard(play
						.getNextAsked());
				ask(next);

				// Hides every revealed row; the reveal button comes back through ask() for the
				// next card.
				for (int i = 0; i < 10; i++) {
					correct_solution[i].setVisible(false);
					oralcheck[2 * i + 1].setVisible(false);
					oralcheck[2 * i].setVisible(false);
				}
				translate_last_header_right_solution.setVisible(false);
				translate_last_header_your_solution.setVisible(false);

				button_login.setVisible(false);

				// Focus on the reveal button so the next Enter shows the new card's solution.
				button_showsolution.requestFocus();

				PlaySummary.toFrontIfVisible();
			}
		}

		// Oral reveal: show each solution of the asked card with its yes/no pair preset to "No",
		// then place the submit button below the rows.
		if (oral && (e.getSource() == button_showsolution)) {
			translate_last_header_right_solution.setVisible(true);
			translate_last_header_your_solution.setVisible(true);
			pencil_edit_current.setVisible(true);

			for (int i = 0; i < 10; i++) {
				// Rows beyond the card's solution count are emptied and hidden, so nothing from a
				// previous card remains visible.
				if ((getPlayLastAskedHTML().size() >= (i + 1)) && (getPlayLastAskedHTML().get(i) != null)) {
					correct_solution[i].setText("<html>" + getPlayLastAskedHTML().get(i) + "</html>");
					correct_solution[i].setVisible(true);
					oralcheck[2 * i].setVisible(true);
					oralcheck[2 * i + 1].setVisible(true);
					oralcheck[2 * i].setSelected(true);
				} else {
					correct_solution[i].setText("");
					correct_solution[i].setVisible(false);
					oralcheck[2 * i].setVisible(false);
					oralcheck[2 * i + 1].setVisible(false);
				}
			}
			
			// Rows six to ten sit beside rows one to five, so the button height counts at most
			// five rows. For example, 3 solutions put it at y=280+90=370 and 7 solutions at
			// 280+150=430.
			int c = getPlayLastAskedHTML().size();
			if (c > 5) {
				c = 5;
			}
			button_login.setBounds(280, 280 + (c * 30), w1, h);
			button_login.setVisible(true);
			button_login.requestFocus();
		}

		// Beginn Button - starting game / vocabulary cycle or restarting
		if (e.getSource() == button_start) {

			// Fixes the direction for the first card. For playtype 0 the very first card is always
			// asked with answer language 1; a restart re-rolls it randomly below.
			if (playtype == 1) {
				currentlyasked = 2;
			} else {
				currentlyasked = 1;
			}

			clearInputs();

			// The first click only switches the label and icon to restart. Later clicks re-roll
			// the direction, re-initialise Play, which resets the session, and clear the view
			// again.
			if (!started) {
				started = true;
				translate_current_info.setVisible(true);
				button_start.setText(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_RESTART));
				try {
					button_start.setIcon(new ImageIcon(Media.class
							.getResource("restart_small.png").toURI().toURL()));
				} catch (MalformedURLException e1) {
					ErrorHandler.getInstance().addError(e1);
				} catch (URISyntaxException e1) {
					ErrorHandler.getInstance().addError(e1);
				}

			}

			else {
				setNewCurrentlyAsked();
				play.initialize();
				clearInputs();
			}

			VocabularyCard first = play.getVocabCard(play.getNextAsked());
			ask(first);

			// Writing mode only, because user_solution does not exist in oral mode.
			if (!oral) {
				for (int i = 0; i < user_solution.length; i++) {
					user_solution[i].setIcon(null);
				}
			}

			// input[0] is null in oral mode, so focus and the summary dialog are handled only in
			// writing mode.
			if ((input[0] != null) && (input[0].isVisible())) {
				input[0].requestFocus();
				
				// bringing the 'Play Summary' dialog to front if it is visible
				PlaySummary.toFrontIfVisible();
			}

			countofvocabularycards.setText(play.getCycleStats());
			countofvocabularycards.setVisible(true);

			percentage.setText(play.getStats());
			// A new session shows the stats in the default font colour, not the score colour used
			// after answers.
			percentage.setForeground(Theme.getFont());
			percentage.setVisible(true);

		}

	}

	/**
	 * A non-empty mnemonic is returned as is. Otherwise the hint lists the first letter of each
	 * entry in firstletters, keeping a leading "to " for verbs: "to run" gives "- to r ..." and
	 * "house" gives "- h ...". The intro text depends on whether there is one entry or several.
	 */
	public String createHTMLHint() {

		if ((mnemonic != null) && (mnemonic.length() > 0)) {
			return mnemonic;
		}

		String s0;
		
		if (firstletters.size() == 1) {
			s0 = Language.getInstance().getText(Language.GUI_PLAY_PANEL_CLUE_INTRO_SINGLE_WORD);
		} else {
			s0 = Language.getInstance().getText(Language.GUI_PLAY_PANEL_CLUE_INTRO_MULTIPLE_WORDS);
		}

		String message = "<html>" + s0;

		for (String s : firstletters) {
			if (s.startsWith("to ")) {
				message = message + "<br/><b>" + "- to "
				+ s.charAt(3) + " ..." + "</b>";
			} else {
				message = message + "<br/><b>" + "- "
						+ s.charAt(0) + " ..." + "</b>";
			}
		}

		message = message + "</html>";

		return message;
	}

	/**
	 * asks the user for a given vocabulary.
	 */

	public void ask(VocabularyCard vc) {

		// getting number of providable solutions for both sides of the vocabulary

		String lang_question_html = "";

		// Counts both sides of the card. The answer side counts input fields via
		// Play.calculateCountOfFields, and the question side counts plain words. For playtype 0
		// the side depends on currentlyasked; for the fixed directions it depends only on
		// playtype.
		if (playtype == 0) {
			if (currentlyasked == 1) {
				lang_solution_count = play.calculateCountOfFields(vc.getLang1());
				lang_question_count = vc.getLang2noMeanings().size();
				lang_question_html = vc.getLang2Html();
			} else {
				lang_question_count = vc.getLang1noMeanings().size();
				lang_solution_count = play.calculateCountOfFields(vc.getLang2());
				lang_question_html = vc.getLang1Html();
			}
		} else if (playtype == 1) {
			lang_question_count = vc.getLang1noMeanings().size();
			lang_solution_count = play.calculateCountOfFields(vc.getLang2());
			lang_question_html = vc.getLang1Html();
		} else {
			lang_solution_count = play.calculateCountOfFields(vc.getLang1());
			lang_question_count = vc.getLang2noMeanings().size();
			lang_question_html = vc.getLang2Html();
		}

		/**
		 * Informationtext of the type "Write one translation for the word". In
		 * case of the user needs to determine the meanings too, another
		 * sentence will be displayed
		 */

		if (getCurrentlyNotAskedCountlang() == 1) {

			// The instruction depends on one or several question words and one or several expected
			// answers. With several answers and synonym mode below 2 the count is inserted, for
			// example "TRANS1 3 TRANS2"; mode 2 uses the meanings wording without a count.
			if (getCurrentlyAskedCountlang() == 1) {
				if (!oral) {
					translate_current_info.setText(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_INFO_ONE_WORD_ONE_TRANS));
				} else {
					translate_current_info.setText(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_INFO_ONE_WORD_ONE_TRANS_ORAL));
				}
			} else {
				if (Config.getInstance().getSynonymAskingMode() < 2) {
					if (!oral) {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_TRANS1)
							+ " "
							+ (lang_solution_count)
							+ " "
							+ Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_TRANS2));
					} else {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_TRANS1_ORAL)
							+ " "
							+ (lang_solution_count)
							+ " "
							+ Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_TRANS2_ORAL));
					}

				} else {
					if (!oral) {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_MEANINGS));
					} else {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_ONE_WORD_MULTIPLE_MEANINGS_ORAL));
					}
				}
			}
		} else {
			if (getCurrentlyAskedCountlang() == 1) {
				if (!oral) {
					translate_current_info.setText(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_ONE_TRANS));
				} else {
					translate_current_info.setText(Language.getInstance().getText(
						Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_ONE_TRANS_ORAL));
				}
			} else {
				if (Config.getInstance().getSynonymAskingMode() < 2) {
					if (!oral) {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_TRANS1)
							+ " "
							+ (lang_solution_count)
							+ " "
							+ Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_TRANS2));

					} else {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_TRANS1_ORAL)
							+ " "
							+ (lang_solution_count)
							+ " "
							+ Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_TRANS2_ORAL));
					}
				} else {
					if (!oral) {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_MEANINGS));
					} else {
						translate_current_info.setText(Language.getInstance().getText(
							Language.GUI_PLAY_PANEL_INFO_MULTIPLE_WORDS_MULTIPLE_MEANINGS_ORAL));
					}
				}
			}
		}

		// shows the words of the language the user translates from

		String transvoc = "<html><div style=\"width: 405px; height: 40px;\">"
				+ lang_question_html + "</div></html>";

		// The question HTML goes into a fixed 405×40 box so long entries wrap; the full text also
		// goes into the tooltip.
		translate_current_info.setVisible(true);
		translate_current_asked_words.setText(transvoc);
		translate_current_asked_words.setToolTipText(Config
				.stringToHTMLTooltip(lang_question_html));
		translate_current_asked_words.setVisible(true);

		// Writing mode offers submit directly; oral mode first offers revealing the solution.
		if (!oral) {
			button_login.setVisible(true);
		} else {
			button_showsolution.setVisible(true);
		}
		button_hint.setVisible(true);

		if (!oral) {
			// Writing mode only, since oral mode has no text fields.
			manageInputFieldsVisibility(lang_solution_count);
		}

		// refreshing the hint and the cycle stats every time ask() is called
		button_hint.setToolTipText(createHTMLHint());
		countofvocabularycards.setText(play.getCycleStats());
	}

	/**
	 * manages the visibility of inputfields
	 * 
	 * @param fieldcount
	 */

	public void manageInputFieldsVisibility(int fieldcount) {
		// The first min(fieldcount, 10) fields are shown and fields from fieldcount up to 9 are
		// hidden. For example, fieldcount 3 shows fields 0 to 2 and hides 3 to 9; 0 hides all, and
		// values above 10 show all ten.
		countofinputfields = fieldcount;

		for (int i = 0; (i < fieldcount) && (i < 10); i++) {
			input[i].setVisible(true);
		}

		for (int i = 9; i > (fieldcount - 1); i--) {
			input[i].setVisible(false);
		}

	}

	/**
	 * Clears the inputs and hides the result labels.
	 */

	public void clearInputs() {
		// Writing mode empties fields and result rows and hides the previous-card section. Oral
		// mode hides the submit button, the radios and the solutions. Both modes hide stats, the
		// question and the pencil, so callers must show again whatever they need.
		if (!oral) {
			for (int i = 0; i < 10; i++) {
				input[i].setText("");
				user_solution[i].setText("");
				user_solution[i].setIcon(null);
				correct_solution[i].setText("");
			}

			d1.setVisible(false);
			d2.setVisible(false);
			translate_last_header.setVisible(false);
			translate_last.setVisible(false);
		} else {
			button_login.setVisible(false);
			for (JRadioButton j: oralcheck) {
				j.setVisible(false);
			}
			for (JLabel j: correct_solution) {
				j.setVisible(false);
			}
		}
		percentage.setVisible(false);
		countofvocabularycards.setVisible(false);
		translate_current_info.setVisible(false);
		translate_current_asked_words.setVisible(false);

		pencil_edit_last.setVisible(false);

		translate_last_header_your_solution.setVisible(false);
		translate_last_header_right_solution.setVisible(false);
	}

	/**
	 * adds a number of empty cells (a number of specific count) to the specific
	 * collumn. Usefull to have "space" in the GUI.
	 * 
	 * PARAM collumn 1 = first collumn 2 = 2nd collumn 3 = third collumn 4 = 4th
	 * collumn 5 = full width 6 = full width, double height
	 */

	public void addEmptyCell(int collumn, int count) {
		// Each blank label advances the chosen column's cursor by one row without showing
		// anything.
		for (int i = 0; i < count; i++) {
			addComponent(new JLabel(), collumn);
		}
	}

	/**
	 * returns highest lastheight and sets every the lower one to the value of
	 * the higher one. Because of collumn 5, both lasteheights must have the
	 * same value.
	 */

	public int setToMax() {
		// Example: cursors at 170 and 200 both become 200, so a full-width row starts below the
		// lower column. Columns 3 and 4 are not involved.
		if (lastheight1 > lastheight2) {
			lastheight2 = lastheight1;
		} else {
			lastheight1 = lastheight2;
		}

		return lastheight1;

	}

	/**
	 * positions a new Component on the specific place
	 * 
	 * @param column
	 *            1 = first collumn 2 = 2nd collumn 3 = third collumn 4 = 4th
	 *            collumn 5 = full width 6 = full width, double height.
	 *            Other values add nothing
	 */

	private void addComponent(Component x, int column) {
		// Row step is 24 pixels in netbook writing mode and 30 otherwise. Columns start at x=10
		// (1), 280 (2), 140 (3) and 410 (4); 5 and 6 span 530 pixels from x=10. An unlisted column
		// value does not add the component to the panel at all.
		int plus;
		if ((Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config
						.getDisplayToSmall())) && !oral) {
			plus = 24;
		} else {
			plus = 30;
		}
		switch (column) {
		case 1:
			x.setBounds(padding, lastheight1, w1, h);
			add(x);
			lastheight1 = lastheight1 + plus;
			break;
		case 2:
			x.setBounds(2 * padding + w1, lastheight2, w1, h);
			add(x);
			lastheight2 = lastheight2 + plus;
			break;
		case 3:
			x.setBounds(140, lastheight3, w2, h);
			add(x);
			lastheight3 = lastheight3 + plus;
			break;
		case 4:
			x.setBounds(410, lastheight4, w2, h);
			add(x);
			lastheight4 = lastheight4 + plus;
			break;
		case 5:
			x.setBounds(padding, setToMax(), fullwidth, h);
			add(x);
			lastheight1 = lastheight1 + plus;
			lastheight2 = lastheight2 + plus;
			break;
		case 6:
			x.setBounds(padding, setToMax(), fullwidth, h2);
			add(x);
			lastheight1 = lastheight1 + 2 * plus;
			lastheight2 = lastheight2 + 2 * plus;
			break;
		}
	}

	/**
	 * Returns 1 or 2, the language of the expected answers, once the constructor has run.
	 */
	public int getCurrentlyAsked() {
		return currentlyasked;
	}

	/**
	 * Playtype 0 picks 1 or 2 with equal chance using a new Random each call.
	 */
	private void setNewCurrentlyAsked() {
		if (playtype == 0) {
			Random rand = new Random();
			currentlyasked = rand.nextInt(2) + 1;
		} else if (playtype == 1) {
			currentlyasked = 2;
		} else {
			currentlyasked = 1;
		}
	}

	/**
	 * Despite the name, returns the number of answers expected for the current card.
	 */
	public int getCurrentlyAskedCountlang() {
		return lang_solution_count;
	}

	/**
	 * Returns the number of question-side words of the current card.
	 */
	public int getCurrentlyNotAskedCountlang() {
		return lang_question_count;
	}

	/**
	 * Solution words (without meaning markup) of Play's last asked card in the answer language
	 * chosen by currentlyasked.
	 */
	public List<String> getPlayLastAsked() {
		if (currentlyasked == 1) {
			return play.getVocabCard(play.getLastAsked()).getLang1noMeanings();
		} else {
			return play.getVocabCard(play.getLastAsked()).getLang2noMeanings();
		}
	}

	/**
	 * Same card and side as getPlayLastAsked, as HTML strings, one per solution.
	 */
	public List<String> getPlayLastAskedHTML() {
		if (currentlyasked == 1) {
			return VocabularyCard.toHtmlList(play.getVocabCard(play.getLastAsked()).getLang1());
		} else {
			return VocabularyCard.toHtmlList(play.getVocabCard(play.getLastAsked()).getLang2());
		}
	}

	/**
	 * The question-side words of the same card.
	 */
	public List<String> getPlayLastNotAsked() {
		if (currentlyasked == 1) {
			return play.getVocabCard(play.getLastAsked()).getLang2noMeanings();
		} else {
			return play.getVocabCard(play.getLastAsked()).getLang1noMeanings();
		}
	}

	public Play getPlay() {
		return play;
	}

	/**
	 * Key and mouse activity in any exact JTextField is reported to KeyInputObserver, as in
	 * actionPerformed.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	public void keyReleased(KeyEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	public void keyTyped(KeyEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}

		// Destroys any open editor and opens a fresh one positioned on the card on screen; the
		// final true is passed to the editor as the card-selection flag, unlike the false used for
		// the previous card.
		if (e.getSource() == pencil_edit_current) {
			EditSingleVocabulary.destroyInstance();
			EditSingleVocabulary.getInstance(this, true)
					.setUpForVocabularyList(play.getVocabCards(),
							play.getIndexCurrentlyAsked(), true);
			EditSingleVocabulary.getInstance(this, true).setVisible(true);
		}
		if (e.getSource() == pencil_edit_last) {
			editLastAskedVocabulary();
		}
	}

	/**
	 * Reuses the existing editor instance without destroying it, positioned on the previous card;
	 * shared by the pencil click and Ctrl+E.
	 */
	private void editLastAskedVocabulary() {
		EditSingleVocabulary.getInstance(this, true).setUpForVocabularyList(
				play.getVocabCards(), play.getIndexLastAsked(), false);
		EditSingleVocabulary.getInstance(this, true).setVisible(true);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getSource().getClass().getName().equals(
				JTextField.class.getName())) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	public void setFirstletters(List<String> s) {
		this.firstletters = s;
	}

	public RunGUI getMother() {
		return mother;
	}

	public String getCurrentVocFile() {
		return currentvocfile;
	}

	public boolean getStarted() {
		return started;
	}

	/**
	 * Throws NullPointerException when no start button was built because no usable vocabulary
	 * exists.
	 */
	public void clickStartButton() {
		button_start.doClick();
	}

	/**
	 * Only swaps the engine; no widget is refreshed.
	 */
	public void setPlay(Play p) {
		this.play = p;
	}

	/**
	 * Receives every key event of the application. It acts only while this panel is visible and
	 * focused in the active main window, and each shortcut consumes its key event.
	 */
	public void eventDispatched(AWTEvent event) {
		if (mother.isPlayPanelInFocus() && (event instanceof KeyEvent)
				&& isVisible() && mother.isActive()) {
			KeyEvent key = (KeyEvent) event;
			// Plain Enter in a text field during a session is left to the field's own action
			// listener, which advances focus or submits.
			if ((event.getSource() instanceof JTextField) && (!key.isAltDown() && !key.isAltGraphDown() && !key.isControlDown())) {
				if ((key.getKeyCode() == KeyEvent.VK_ENTER) && (!key.isShiftDown())) {
					if (started) {
						return;
					}
				}
			}
			// Only KEY_PRESSED is handled, so each shortcut fires once per press, not again on
			// release or typing.
			if ((key.getID() == KeyEvent.KEY_PRESSED) && key.isControlDown()) {
				switch (key.getKeyCode()) {
				// Ctrl+Enter submits from any field once started, the same as clicking submit.
				case KeyEvent.VK_ENTER:
					if (started) {
						key.consume();
						button_login.doClick();
					}
					break;
				case KeyEvent.VK_I:
					key.consume();
					AccessibilityToolBox.getInstance().toFront();
					break;
				case KeyEvent.VK_E:
					key.consume();
					if (pencil_edit_last.isVisible()) {
						editLastAskedVocabulary();
					}
					break;
				case KeyEvent.VK_H:
					key.consume();
					if (button_hint.isVisible()) {
						button_hint.doClick();
					}
					break;
				case KeyEvent.VK_N:
					key.consume();
					if (button_start != null) {
						button_start.doClick();
					}
					break;

				// Ctrl+digit reaches the accessibility box only when it is enabled and the key is
				// a configured shortcut. VK_0 to VK_9 are below the numpad codes, so the index is
				// the offset from VK_0 or from VK_NUMPAD0; for example, Ctrl+Numpad3 passes 3.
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
					key.consume();
					if (Config.getInstance().getAccessibilityBox()) {
						if (Config.getInstance().shortcutPressed(key.getKeyCode())) {
							if (key.getKeyCode() <= KeyEvent.VK_9) {
								AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode() - KeyEvent.VK_0);
							} else {
								AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode() - KeyEvent.VK_NUMPAD0);
							}
						}
					}
					break;
				default:
					break;
				}
			} else if (key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown() && oral && started) {
				// In oral mode without Ctrl, Enter and digits drive grading: Enter submits when
				// the submit button is visible and otherwise reveals the solution.
				switch (key.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					key.consume();
					if (button_login.isVisible()) {
						button_login.doClick();
					} else {
						button_showsolution.doClick();
					}
					break;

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
					key.consume();
					// Turns the key into a row number from 1 to 10; for example, key 3 maps to
					// "Yes" at index 5 and "No" at index 4.
					int i = key.getKeyCode();
					if (i < KeyEvent.VK_NUMPAD0) {
						i = key.getKeyCode() - KeyEvent.VK_0;
					} else {
						i = key.getKeyCode() - KeyEvent.VK_NUMPAD0;
					}
					// key 0 toggles the tenth row
					if (i == 0) {
						i = 10;
					}
					// Only visible rows react. A selected "Yes" switches to "No", and anything
					// else switches to "Yes".
					if (oralcheck[2 * i - 1].isVisible()) {
						if (oralcheck[2 * i - 1].isSelected()) {
							oralcheck[2 * i - 2].setSelected(true);
						} else {
							oralcheck[2 * i - 1].setSelected(true);
						}
					}
				}

			}
		}
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	/**
	 * Overwrites the heading built in the constructor; getTranslateDirection returns whatever text
	 * the header shows now.
	 */
	public void setTranslateDirection(String headertext) {
		this.header.setText(headertext);
	}
	
	public String getTranslateDirection() {
		return this.header.getText();
	}
}
