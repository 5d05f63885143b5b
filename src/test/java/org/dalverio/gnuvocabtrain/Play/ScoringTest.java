/*
 * Checks the point rules through Compare.compare and Play.getPoints under profiles written fresh
 * for each case. A result of 1 is right, 2 is a half point for one letter off, 0 is wrong, and -1
 * is a word that is shown but not counted. profile() rewrites the config and drops the Config and
 * MetaDataAndStatistics singletons, so every compare or new Play that follows reads the new
 * settings. Play scores add up across calls, so each synonym test traces a running total.
 */
package org.dalverio.gnuvocabtrain.Play;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.junit.Test;

/** The scoring rules of Compare and Play: half points, case, umlauts and the synonym modes; a card side as HTML. */
public class ScoringTest extends GuiTestSupport {

	/**
	 * Lines that profile() appends come after these, and the tests expect an appended key to
	 * override its line here, for example case-sensitive.
	 */
	static final String PROFILE = "oral : false\nintelligentrandom : true\nhalfpoints : true\ncase-sensitive : false\niuf : true\nubox : false\ncc : false\n";

	/** A workspace with this profile (lines added to PROFILE) and a list whose first card is chest. */
	private static void profile(String lines) {
		// The chest card has two meanings, {Brust, Brustkorb} and {Kiste, Truhe}, which gives four
		// words in all; the synonym tests count these.
		File ws = newWorkspace("{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n{chest} : {Brust, Brustkorb}, {Kiste, Truhe}\n{cat} : {Katze}\n");
		write(ws, "config/.gnuvocabtrainconfig", PROFILE + lines);
		// Without dropping both singletons, the next call would still score under the previous
		// profile.
		Config.destroyInstance();
		MetaDataAndStatistics.destroyInstance();
	}

	private static int compare(String solution, String input) {
		return Compare.compare(new Stringcontainer(solution), new Stringcontainer(input));
	}

	@Test
	public void halfPointForOneInsertedDeletedOrChangedLetter() {
		profile("case-sensitive : true\niuf : false");
		assertEquals(1, compare("house", "house"));
		// Each slip is one letter changed, dropped or added, at either end too: "hause" changes o
		// to a, and "xhouse" adds x.
		for (String slip : new String[] { "hause", "hose", "housse", "hous", "houses", "ouse", "xhouse" })
			assertEquals(slip, 2, compare("house", slip));
		// Two edits earn nothing: the swap in "hosue" changes two letters, and "hou" drops two.
		// "Hause" fails because case counts here.
		for (String wrong : new String[] { "haube", "hosue", "hou", "housees", "Hause" })
			assertEquals(wrong, 0, compare("house", wrong));
		profile("halfpoints : false");
		// With half points off and the base profile's case-insensitive setting, "HOUSE" scores in
		// full but a one-letter slip scores 0.
		assertEquals(1, compare("house", "HOUSE"));
		assertEquals(0, compare("house", "hause"));
	}

	@Test
	public void caseAndUmlautsCountAsTheProfileSays() {
		profile("halfpoints : false\niuf : false");
		assertEquals(1, compare("house", "HOUSE"));
		// With iuf off, ä and a are different letters.
		assertEquals(0, compare("Mädchen", "Madchen"));
		profile("halfpoints : false\ncase-sensitive : true\niuf : false");
		assertEquals(0, compare("house", "House"));
		profile("halfpoints : false");
		// With iuf on, ä matches A whatever the case, and the next lines show ß matching s and ç
		// matching c.
		assertEquals(1, compare("Mädchen", "MADCHEN"));
		assertEquals(1, compare("Straße", "Strase"));
		assertEquals(1, compare("garçon", "garcon"));
		profile("halfpoints : false\ncase-sensitive : true");
		assertEquals(1, compare("Ärger", "Arger"));
		// Under case-sensitive with iuf, Ä folds to A but not to a.
		assertEquals(0, compare("Ärger", "arger"));
		profile("iuf : false");
		// With iuf off but half points on, the unfolded umlaut counts as one changed letter and
		// earns a half point.
		assertEquals(2, compare("Mädchen", "Madchen"));
	}

	/** Scores these answers for the chest card asked in language 2: "answer=points ...", then the score. */
	private static String points(Play play, String... answers) {
		List<Stringcontainer> in = new ArrayList<Stringcontainer>();
		for (String a : answers)
			in.add(new Stringcontainer(a));
		// The two "Brust" inputs in the mode-0 test get different points, so each input object is
		// its own key in this map.
		Map<Stringcontainer, Integer> points = play.getPoints(2, in);
		StringBuilder sb = new StringBuilder();
		for (Stringcontainer s : in)
			sb.append(s).append('=').append(points.get(s)).append(' ');
		// Runs of whitespace in the stats are collapsed, so the expected strings don't depend on
		// its line breaks or spacing.
		return sb + "| " + play.getStats().replaceAll("\\s+", " ");
	}

	private static Play play() {
		Play play = new Play(null);
		// initialize has to run before the card or any points are read.
		play.initialize();
		return play;
	}

	@Test
	public void synonymMode0AsksEveryWord() {
		profile("synonyms : 0");
		Play play = play();
		// Mode 0 asks for all four words of the chest card.
		assertEquals(4, play.calculateCountOfFields(play.getVocabCard(0).getLang2()));
		// Truhe, the first Brust and Kiste are right, and the repeated Brust earns 0, so 3 of 4
		// gives 75%.
		assertEquals("Truhe=1 Brust=1 Brust=0 Kiste=1 | 3 / 4 ( 75.00% )", points(play, "Truhe", "Brust", "Brust", "Kiste"));
		assertEquals(0, play.getAsked().get(0).intValue());
		// The totals carry on: 3+4 of 4+4 gives 7/8 (87.5%). The lower-case "brustkorb" counts
		// because case is ignored.
		assertEquals("brustkorb=1 Kiste=1 Truhe=1 Brust=1 | 7 / 8 ( 87.50% )", points(play, "brustkorb", "Kiste", "Truhe", "Brust"));
		assertEquals(1, play.getAsked().get(0).intValue());
		// two words left out count as wrong
		assertEquals("Brustkorp=2 Brust=1 | 8.5 / 12 ( 70.83% )", points(play, "Brustkorp", "Brust"));
		assertEquals(1, play.getAsked().get(0).intValue());
	}

	@Test
	public void synonymMode1TakesOneWord() {
		profile("synonyms : 1");
		Play play = play();
		// Mode 1 asks for a single word, and any of the four counts.
		assertEquals(1, play.calculateCountOfFields(play.getVocabCard(0).getLang2()));
		assertEquals("Kiste=1 | 1 / 1 ( 100.00% )", points(play, "Kiste"));
		assertEquals(1, play.getAsked().get(0).intValue());
		// A half point on the second round: 1 + 0.5 of 2.
		assertEquals("Kist=2 | 1.5 / 2 ( 75.00% )", points(play, "Kist"));
		assertEquals("Hund=0 | 1.5 / 3 ( 50.00% )", points(play, "Hund"));
		assertEquals(1, play.getAsked().get(0).intValue());
	}

	@Test
	public void synonymMode2TakesOneWordPerMeaning() {
		profile("synonyms : 2");
		Play play = play();
		// Mode 2 asks for one word from each of the two meanings.
		assertEquals(2, play.calculateCountOfFields(play.getVocabCard(0).getLang2()));
		// a second word of the same meaning is shown but not counted
		assertEquals("Brust=1 Brustkorb=-1 | 1 / 2 ( 50.00% )", points(play, "Brust", "Brustkorb"));
		assertEquals(0, play.getAsked().get(0).intValue());
		// One word from each meaning: 1 + 2 gives 3 of 4.
		assertEquals("Truhe=1 brustkorb=1 | 3 / 4 ( 75.00% )", points(play, "Truhe", "brustkorb"));
		assertEquals(1, play.getAsked().get(0).intValue());
		// Half for "Kist" and one for Brust: 3 + 1.5 gives 4.5 of 6, and the asked count stays at
		// 1.
		assertEquals("Kist=2 Brust=1 | 4.5 / 6 ( 75.00% )", points(play, "Kist", "Brust"));
		assertEquals(1, play.getAsked().get(0).intValue());
	}

	@Test
	public void aSideWhoseMeaningsAreAllEmptyShowsNoWords() {
		profile("");
		// Two meanings that hold no words give empty output in both HTML forms, with no
		// separators.
		List<List<String>> side = Arrays.asList(new ArrayList<String>(), new ArrayList<String>());
		assertEquals("", VocabularyCard.toHtml(side));
		assertEquals("", VocabularyCard.toHtmlForHtmlExport(side));
	}
}
