/*
 * Tests practise on the three play tabs. workspace writes the list and the default profile into a
 * new workspace and keeps it in ws, which lines later reads back; it must run before start. play
 * opens a tab and waits for the first question. The question is read from a visible HTML label,
 * answers are typed into the visible fields and submitted, and the score label is parsed as text.
 * Summaries, hints and the single-card editor are each found as windows and driven the same way.
 */
package org.dalverio.gnuvocabtrain.GUI.Panels;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.GUI.Statistics.PlaySummary;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.EditSingleVocabulary;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.junit.Test;

/** Practice on the three play tabs (jobs P1 to P5), driven as a user drives it. */
public class PlayPanelTest extends GuiTestSupport {

	/**
	 * The header line gives the list's name, its languages and its group.
	 */
	static final String HEAD = "{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n";
	/**
	 * Filling the map in both directions lets practise answer a question asked from either
	 * language.
	 */
	static final Map<String, String> PAIRS = new HashMap<String, String>();
	static {
		for (String[] p : new String[][] { { "house", "Haus" }, { "cat", "Katze" }, { "dog", "Hund" } }) {
			PAIRS.put(p[0], p[1]);
			PAIRS.put(p[1], p[0]);
		}
	}
	/**
	 * Each profile line has the form "key : value". The trailing newline lets extra lines be
	 * appended on their own line.
	 */
	static final String PROFILE = "oral : false\nintelligentrandom : true\nhalfpoints : true\ncase-sensitive : false\niuf : true\nubox : false\ncc : false\nsynonyms : 0\n";

	/**
	 * Set by workspace and read by lines and by the tests writing extra files.
	 */
	File ws;

	/** A workspace whose current list unit1 holds this text, in the default profile with these lines added. */
	private void workspace(String list, String profile) {
		ws = newWorkspace(list);
		// The config file is overwritten with the default profile plus the given lines.
		write(ws, "config/.gnuvocabtrainconfig", PROFILE + profile);
	}

	/** Opens a play tab, clicks Start and waits for the first question. */
	private static PlayPanel play(RunGUI f, int i) {
		PlayPanel p = startPlay(f, i);
		// The first question appears only after the start click has been handled.
		waitFor("the first question", () -> question(p) != null);
		return p;
	}

	/** The words asked now, as the user reads them. */
	private static String question(PlayPanel p) {
		// The question label is the visible one whose text starts with "<html><div". Null is
		// returned when none is shown, so waits can poll this method.
		JLabel l = find(p, JLabel.class, x -> x.isVisible() && x.getText() != null && x.getText().startsWith("<html><div"));
		return l == null ? null : l.getText().replaceAll("<[^>]*>", "").trim();
	}

	private static String q(PlayPanel p) {
		return onEdt(() -> question(p));
	}

	private static String score(PlayPanel p) {
		// The score label ends in "% )". Runs of whitespace become single blanks, so "1 /\n1 (
		// 100.00% )" compares as "1 / 1 ( 100.00% )".
		return onEdt(() -> find(p, JLabel.class, l -> l.isVisible() && String.valueOf(l.getText()).endsWith("% )")).getText().replaceAll("\\s+", " "));
	}

	private static int fields(PlayPanel p) {
		return onEdt(() -> all(p, JTextField.class, Component::isVisible).size());
	}

	/** Types the words into the answer fields and clicks Submit. */
	private static void submit(PlayPanel p, String... words) {
		onEdt(() -> {
			// Words fill the visible fields in the order found; fields past the last word keep
			// their text.
			List<JTextField> in = all(p, JTextField.class, Component::isVisible);
			for (int i = 0; i < words.length; i++)
				in.get(i).setText(words[i]);
		});
		press(p, Language.GUI_PLAY_PANEL_SUBMIT_BUTTON);
	}

	/** Answers n questions correctly; returns the questions asked. */
	private static List<String> practise(PlayPanel p, int n) {
		List<String> asked = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			asked.add(q(p));
			// The correct answer is looked up in PAIRS from the question just read.
			submit(p, PAIRS.get(asked.get(i)));
		}
		return asked;
	}

	private List<String> lines() {
		return Arrays.asList(read(new File(ws, "vocabulary/unit1.txt")).split("\n"));
	}

	@Test
	public void eachTabAsksItsDirectionAndScoresTheTypedAnswer() {
		workspace(THREE_CARDS, "");
		RunGUI f = start();
		PlayPanel p = play(f, 1);
		// Tab 1 asks English words, and tab 2 below asks German ones.
		assertTrue(q(p), Arrays.asList("house", "cat", "dog").contains(q(p)));
		practise(p, 1);
		assertEquals("1 / 1 ( 100.00% )", score(p));
		p = play(f, 2);
		assertTrue(q(p), Arrays.asList("Haus", "Katze", "Hund").contains(q(p)));
		practise(p, 1);
		assertEquals("1 / 1 ( 100.00% )", score(p));
		// shuffle: each card in a random direction
		p = play(f, 3);
		// Twenty answers on the shuffle tab must contain questions from both languages.
		List<String> asked = practise(p, 20);
		assertTrue(asked.toString(), asked.contains("house") || asked.contains("cat") || asked.contains("dog"));
		assertTrue(asked.toString(), asked.contains("Haus") || asked.contains("Katze") || asked.contains("Hund"));
		assertEquals("20 / 20 ( 100.00% )", score(p));
	}

	@Test
	public void synonymModesSetTheAnswerFieldsAndTheScore() {
		// The card has two synonym groups of two words each. The extra profiles set synonyms to 1
		// and 2, against 0 in the default.
		workspace(HEAD + "{chest} : {Brust, Brustkorb}, {Kiste, Truhe}\n", "");
		write(ws, "config/one.gvt", PROFILE + "synonyms : 1");
		write(ws, "config/groups.gvt", PROFILE + "synonyms : 2");
		RunGUI f = start();
		PlayPanel every = play(f, 1);
		// With synonyms 0, every word of the card gets its own field: four in all.
		assertEquals(4, fields(every));
		submit(every, "Brust", "Kist");
		// "Brust" scores 1 and "Kist" a half as an almost-correct answer: 1.5 / 4 = 37.50%.
		assertEquals("1.5 / 4 ( 37.50% )", score(every));
		// The near miss is shown in the theme's almost-correct colour.
		assertEquals(Theme.getAlmostCorrect(), onEdt(() -> find(every, JLabel.class, l -> "Kist".equals(l.getText())).getForeground()));
		chooseProfile(f, "one");
		PlayPanel p = play(f, 1);
		// With synonyms 1, one field takes any word of the card.
		assertEquals(1, fields(p));
		submit(p, "Truhe");
		assertEquals("1 / 1 ( 100.00% )", score(p));
		chooseProfile(f, "groups");
		p = play(f, 1);
		// With synonyms 2, there is one field per synonym group.
		assertEquals(2, fields(p));
		submit(p, "Brustkorb", "Kiste");
		assertEquals("2 / 2 ( 100.00% )", score(p));
	}

	/** How often a card was asked again while another card had fewer correct answers. */
	private static int askedAhead(List<String> asked) {
		// Counts correct answers per card; a question is ahead when its card's count exceeds the
		// current minimum. For example, for [house, house], the second house has count 1 while the
		// minimum is 0, giving 1.
		Map<String, Integer> known = new HashMap<String, Integer>();
		for (String s : Arrays.asList("house", "cat", "dog"))
			known.put(s, 0);
		int ahead = 0;
		for (String s : asked) {
			if (known.get(s) > Collections.min(known.values()))
				ahead++;
			known.put(s, known.get(s) + 1);
		}
		return ahead;
	}

	@Test
	public void intelligentChoiceAsksTheLeastKnownCardsCompletelyRandomAnyCard() {
		workspace(THREE_CARDS, "");
		write(ws, "config/random.gvt", PROFILE + "intelligentrandom : false");
		RunGUI f = start();
		List<String> asked = practise(play(f, 1), 9);
		// With intelligent choice, nine answers over three cards must never run ahead.
		assertEquals(asked.toString(), 0, askedAhead(asked));
		chooseProfile(f, "random");
		asked = practise(play(f, 1), 30);
		// Thirty random picks are expected to run ahead at least once.
		assertTrue(asked.toString(), askedAhead(asked) > 0);
	}

	private static PlaySummary summary(PlaySummary before) {
		// The summary must differ from the previous one, so the second round is not mistaken for
		// the first.
		waitFor("the round summary", () -> find(PlaySummary.class) != null && find(PlaySummary.class) != before);
		return (PlaySummary) find(PlaySummary.class);
	}

	/** Unticks the row of this card, chooses where to deactivate and clicks Continue. */
	private static void deactivate(PlaySummary s, String card, int where) {
		onEdt(() -> {
			// Column 0 holds the card's text and column 3 its tick. Every row whose text contains
			// the card is unticked, and the combo index picks where the deactivation applies.
			JTable t = find(s, JTable.class, x -> true);
			for (int row = 0; row < t.getRowCount(); row++)
				if (t.getValueAt(row, 0).toString().contains(card))
					t.setValueAt(false, row, 3);
			find(s, JComboBox.class, x -> true).setSelectedIndex(where);
		});
		press(s, Language.GUI_PLAY_SUMMARY_CONTINUE);
		waitFor("the summary to close", () -> !s.isShowing());
	}

	@Test
	public void finishedRoundUpdatesStatisticsAndTheSummaryDeactivatesCards() {
		workspace(THREE_CARDS, "cc : true");
		PlayPanel p = play(start(), 1);
		practise(p, 3);
		PlaySummary s = summary(null);
		// The statistics file must hold a line for unit1 with 100.0 percent, the count 3, the
		// group, both languages and the list's title.
		assertTrue(read(new File(ws, "config/.stats")), read(new File(ws, "config/.stats")).matches("(?s).*\nunit1;1;[1-9]\\d*;100\\.0;3;School;English;Deutsch;Unit 1\n.*"));
		assertEquals(3, onEdt(() -> find(s, JTable.class, x -> true).getRowCount()).intValue());
		// all green rows unticked: refused
		Runnable green = () -> press(s, Language.GUI_PLAY_SUMMARY_DEACTIVATE_GREEN);
		green.run();
		// Enter in the summary acts as Continue; Enter in the warning closes it and clicks nothing behind it
		key(onEdt(() -> find(s, JTable.class, x -> true)), KeyEvent.VK_ENTER, 0);
		// The refusal opens this warning.
		JDialog warning = optionPane();
		assertEquals(text(Language.GUI_PLAY_SUMMARY_CANNOT_DISABLE_ALL), message(warning));
		key(onEdt(() -> button(warning, "OK")), KeyEvent.VK_ENTER, 0);
		waitFor("the warning to close", () -> !warning.isShowing());
		green.run();
		// With choice 0, the file stays unchanged below, yet house is no longer asked.
		deactivate(s, "house", 0);
		assertEquals(THREE_CARDS, read(new File(ws, "vocabulary/unit1.txt")));
		// Two more answers finish the next round over the two remaining cards.
		List<String> asked = practise(p, 2);
		assertFalse(asked.toString(), asked.contains("house"));
		PlaySummary s2 = summary(s);
		assertEquals(2, onEdt(() -> find(s2, JTable.class, x -> true).getRowCount()).intValue());
		// With choice 1, the card is written back with a leading #.
		deactivate(s2, "cat", 1);
		assertTrue(lines().toString(), lines().contains("#{cat} : {Katze}") && lines().contains("{dog} : {Hund}"));
		// After cat is removed, dog is the only card left to ask.
		assertEquals("dog", q(p));
	}

	@Test
	public void hintShowsTheMnemonicOrTheFirstLetters() {
		// The fourth triple-brace field holds the mnemonic. Tab 1 shows it; tab 2 shows the start
		// of each English answer, such as "- to g ...".
		workspace(HEAD + "{to go, to walk} : {gehen}{{{}}}{{{think of geht}}}\n", "");
		RunGUI f = start();
		for (int i = 1; i <= 2; i++) {
			PlayPanel p = play(f, i);
			press(p, Language.GUI_PLAY_PANEL_CLUE_BUTTON);
			String[] hint = i == 1 ? new String[] { "think of geht" } : new String[] { "- to g ...", "- to w ..." };
			waitFor("the hint " + hint[0], () -> {
				HelpBox h = (HelpBox) find(HelpBox.class);
				// An empty string stands for a box not yet open; blanks are collapsed before
				// matching.
				String t = h == null ? "" : find(h, JEditorPane.class, x -> true).getText().replaceAll("\\s+", " ");
				return Arrays.stream(hint).allMatch(t::contains);
			});
			// The box is hidden before the next tab's hint is looked for.
			onEdt(() -> find(HelpBox.class).setVisible(false));
		}
	}

	/** Opens the editor with the pencil, sets up the card there and clicks Save. */
	private static void edit(PlayPanel p, String pencil, Consumer<EditSingleVocabulary> change) {
		// The pencil is the visible label whose tooltip contains the translated text; it is opened
		// by mouse.
		mouse(onEdt(() -> find(p, JLabel.class, x -> x.isVisible() && String.valueOf(x.getToolTipText()).contains(text(pencil)))));
		EditSingleVocabulary e = (EditSingleVocabulary) window(EditSingleVocabulary.class);
		onEdt(() -> change.accept(e));
		press(e, Language.GUI_EDIT_SINGLE_VOCABULARY_EDIT_BUTTON2);
		waitFor("the editor to close", () -> !e.isShowing());
	}

	private static void retype(EditSingleVocabulary e, String old, String now) {
		// The field to change is the one whose text equals the old word.
		find(e, JTextField.class, x -> x.getText().equals(old)).setText(now);
	}

	@Test
	public void previousCardIsEditedWhilePractising() {
		workspace(THREE_CARDS, "");
		PlayPanel p = play(start(), 1);
		String card = q(p);
		practise(p, 1);
		// The last answered card gets "Heim" as its answer, which is written to the list file.
		edit(p, Language.GUI_PLAY_PANEL_EDIT_LAST_VOCABULARY, e -> retype(e, PAIRS.get(card), "Heim"));
		assertTrue(lines().toString(), lines().contains("{" + card + "} : {Heim}"));
		assertEquals(THREE_CARDS.split("\n")[0], lines().get(0)); // the list keeps its name
		// Questions are answered until the edited card comes up again, so the new answer can be
		// checked.
		while (!q(p).equals(card))
			practise(p, 1);
		submit(p, "Heim");
		assertTrue(score(p), score(p).endsWith("( 100.00% )"));
		// unticked: out of practice
		edit(p, Language.GUI_PLAY_PANEL_EDIT_LAST_VOCABULARY, e -> find(e, JCheckBox.class, x -> x.getText().equals(text(Language.GUI_EDIT_SINGLE_VOCABULARY_ACTIVE))).setSelected(false));
		assertTrue(lines().toString(), lines().contains("#{" + card + "} : {Heim}"));
		List<String> asked = practise(p, 6);
		assertFalse(asked.toString(), asked.contains(card));
	}

	@Test
	public void oralPracticeScoresTheTickedSolutionsAndEditsTheCurrentCard() {
		workspace(HEAD + "{chest} : {Brust, Kiste}\n", "oral : true");
		PlayPanel p = play(start(), 1);
		// Each round shows the solution and ticks Yes for the first known solutions.
		for (int known = 1; known <= 2; known++) {
			press(p, Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION);
			List<JRadioButton> yes = onEdt(() -> all(p, JRadioButton.class, b -> b.isVisible() && b.getText().equals(text(Language.YES_UPPER_CASE))));
			assertEquals(2, yes.size());
			for (JRadioButton b : yes.subList(0, known))
				onEdt(() -> b.doClick());
			press(p, Language.GUI_PLAY_PANEL_SUBMIT_BUTTON);
			// Scores add up over rounds: 1 of 2, then 1 + 2 of 2 + 2 = 3 / 4.
			assertEquals(known == 1 ? "1 / 2 ( 50.00% )" : "3 / 4 ( 75.00% )", score(p));
		}
		// the current card, once its solution is shown
		press(p, Language.GUI_PLAY_PANEL_BUTTON_SHOWSOLUTION);
		edit(p, Language.GUI_PLAY_PANEL_EDIT_THIS_VOCABULARY, e -> retype(e, "Kiste", "Truhe"));
		assertTrue(lines().toString(), lines().contains("{chest} : {Brust, Truhe}"));
	}

	@Test
	public void tabTwoAsksTheListChosenOnTheStartTab() {
		workspace(THREE_CARDS, "");
		write(ws, "vocabulary/unit2.txt", HEAD.replace("Unit 1", "Unit 2") + "{tree} : {Baum}\n");
		RunGUI f = start();
		chooseList(f, "Unit 2");
		// The second line of .lastused holds the chosen list's file name.
		assertEquals("unit2", read(new File(ws, "config/.lastused")).split("\n")[1]);
		assertEquals("Baum", q(play(f, 2)));
	}
}
