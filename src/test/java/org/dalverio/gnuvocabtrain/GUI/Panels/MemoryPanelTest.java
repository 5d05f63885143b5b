/*
 * Tests play the memory tab as a user would: each test writes a one-unit list from the given card
 * lines, starts the program and reads the field back from the panel's buttons and labels. Cards,
 * counters, the clock and the smile are found by their text and position. Most steps wait until a
 * click's effect becomes visible before checking anything. Lines starting with # stay off the
 * field. The no-memory mode keeps every face up, so a card can be picked by its text.
 */
package org.dalverio.gnuvocabtrain.GUI.Panels;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

public class MemoryPanelTest extends GuiTestSupport {

	/** Lays out a list with these card lines, starts the program and opens the memory tab as a user does. */
	private static MemoryPanel open(String cards) {
		// The header line gives the list's name, its two languages and its group. Tab 4 of the
		// started window is cast to the memory panel.
		newWorkspace("{{{Unit 1}}}{{{English}}}{{{Deutsch}}}{{{School}}}\n" + cards);
		return (MemoryPanel) tab(start(), 4);
	}

	/** The cards of the field, in button order. */
	private static List<JButton> cards(MemoryPanel m) {
		// Only instances whose class is exactly JButton count, so any JButton subclass on the
		// panel is skipped.
		return onEdt(() -> all(m, JButton.class, c -> c.getClass() == JButton.class));
	}

	/** What a card shows: its text, or "?" when it is face down. */
	private static String face(JButton b) {
		return onEdt(() -> strip(b.getText()));
	}

	private static String strip(String html) {
		// Each tag is removed up to its first closing bracket, so "<html><b>cat</b>" becomes
		// "cat"; surrounding blanks are trimmed.
		return html.replaceAll("<[^>]*>", "").trim();
	}

	/** The number shown next to the label with this text (uncovered, tries). */
	private static String count(MemoryPanel m, String key) {
		return onEdt(() -> {
			// The name label's text must equal the translated key exactly.
			JLabel name = find(m, JLabel.class, l -> text(key).equals(l.getText()));
			// The value is another label on the same row (equal y) to the right of the name; for
			// example, "3" at x 90 next to the tries label at x 10.
			return find(m, JLabel.class, l -> l != name && l.getY() == name.getY() && l.getX() > name.getX()).getText();
		});
	}

	private static String time(MemoryPanel m) {
		// The clock is recognised by its form of minutes, a colon and two-digit seconds, as in
		// "00:00" or "12:05".
		return onEdt(() -> find(m, JLabel.class, l -> l.getText().matches("\\d+:\\d\\d")).getText());
	}

	private static boolean smile(MemoryPanel m) {
		// The smile counts only while its label is visible, not merely present.
		return onEdt(() -> find(m, JLabel.class, l -> "\u263A".equals(l.getText())).isVisible());
	}

	/** All cards back and face down, nothing uncovered, no tries. */
	private static boolean newGame(MemoryPanel m) {
		// Any hidden or face-up card ends the check at once with false; after that, both counters
		// must read 0.
		for (JButton b : cards(m))
			if (!b.isVisible() || !"?".equals(face(b)))
				return false;
		return "0".equals(count(m, Language.GUI_MEMORY_UNCOVERED)) && "0".equals(count(m, Language.GUI_MEMORY_TRIES));
	}

	/** Clicks a card and waits until the click has turned it face up. */
	private static String turn(JButton b) {
		click(b);
		// The face changes only after the click is handled, so the face is read after waiting.
		waitFor("the card to turn", () -> !"?".equals(face(b)));
		return face(b);
	}

	/** The card showing this text (in the no-memory mode, where all are face up). */
	private static JButton card(MemoryPanel m, String text) {
		for (JButton b : cards(m))
			if (text.equals(face(b)) && onEdt(b::isVisible))
				return b;
		// fail throws, so the null return is never reached.
		fail("no card " + text);
		return null;
	}

	private static Color colour(JButton b) {
		return onEdt(b::getBackground);
	}

	@Test
	public void aGameIsPlayedPairByPairToTheSmile() {
		// The partner map is filled in both directions, so the partner of either face can be
		// looked up.
		Map<String, String> partner = new HashMap<String, String>();
		for (String[] p : new String[][] { { "house", "Haus" }, { "cat", "Katze" }, { "dog", "Hund" } }) {
			partner.put(p[0], p[1]);
			partner.put(p[1], p[0]);
		}
		// With the mouse line deactivated by #, three pairs remain, which gives the six cards
		// asserted below.
		MemoryPanel m = open("{house} : {Haus}\n#{mouse} : {Maus}\n{cat} : {Katze}\n{dog} : {Hund}\n");
		List<JButton> cards = cards(m);
		assertEquals("the active cards only", 6, cards.size());
		// the user remembers every face that turned up
		Map<JButton, String> seen = new ConcurrentHashMap<JButton, String>();
		for (JButton c : cards)
			c.addPropertyChangeListener("text", e -> {
				// Face-down text is not recorded, so a card that turned back keeps its last seen
				// face.
				if (!"?".equals(strip(c.getText())))
					seen.put(c, strip(c.getText()));
			});
		int tries = 0, pairs = 0;
		while (pairs < 3) {
			// Each try either takes a pair or reveals unseen cards, so the game should finish well
			// inside twelve tries.
			assertTrue("too many tries", tries < 12);
			List<JButton> left = new ArrayList<JButton>();
			for (JButton c : cards)
				if (onEdt(c::isVisible))
					left.add(c);
			// The first card still on the field is always the one turned.
			JButton a = left.get(0);
			String t = turn(a);
			JButton b = null;
			for (JButton c : left)
				if (c != a && (partner.get(t).equals(seen.get(c)) || b == null && !seen.containsKey(c)))
					b = c;
			// The second remaining card is the fallback when no card qualified.
			JButton second = b != null ? b : left.get(1);
			click(second);
			// A try is over when both cards are gone (a pair) or both are face down and still
			// shown (a miss).
			waitFor("the pair to go or to turn back", () -> !a.isVisible() && !second.isVisible()
					|| "?".equals(face(a)) && "?".equals(face(second)) && a.isVisible() && second.isVisible());
			tries++;
			// If the first card is still visible, the try was a miss and no pair is counted.
			if (!onEdt(a::isVisible))
				pairs++;
			// After every try, both counters must match the test's own counts.
			assertEquals("" + pairs, count(m, Language.GUI_MEMORY_UNCOVERED));
			assertEquals("" + tries, count(m, Language.GUI_MEMORY_TRIES));
		}
		waitFor("the smile", () -> smile(m));
	}

	@Test
	public void atMostFifteenPairsComeOntoTheField() {
		StringBuilder list = new StringBuilder();
		// Seventeen pairs are written; only fifteen (thirty cards) are expected on the field.
		for (int i = 0; i < 17; i++)
			list.append("{w" + i + "} : {v" + i + "}\n");
		MemoryPanel m = open(list.toString());
		assertEquals(30, cards(m).size());
		// The no-memory mode turns every face up, so all texts can be read.
		press(m, Language.GUI_MEMORY_NO_MEMORY);
		waitFor("all cards face up", () -> {
			for (JButton b : cards(m))
				if ("?".equals(face(b)))
					return false;
			return true;
		});
		Set<String> faces = new HashSet<String>();
		for (JButton b : cards(m))
			faces.add(face(b));
		assertEquals(30, faces.size());
		for (String f : faces)
			assertTrue(f, f.matches("[wv]\\d+") && faces.contains((f.charAt(0) == 'w' ? "v" : "w") + f.substring(1)));
	}

	@Test
	public void withoutActiveCardsTheFieldIsEmptyAndShuffleSaysSo() {
		// The only card is deactivated, so the field has no cards.
		MemoryPanel m = open("#{house} : {Haus}\n");
		assertEquals(0, cards(m).size());
		press(m, Language.GUI_MEMORY_SHUFFLE_CARDS);
		// The message of the dialog closed with OK must be the play panel's vocabulary-file error
		// text.
		assertEquals(text(Language.GUI_PLAY_PANEL_ERROR_VOCFILE1), answer("OK"));
		assertFalse(smile(m));
	}

	@Test
	public void aCardMatchesOnlyItsOwnPartnerAndNoMemoryKeepsTheFacesUp() {
		MemoryPanel m = open("{house} : {Haus}\n{cat} : {Katze}\n{dog} : {Hund}\n");
		press(m, Language.GUI_MEMORY_NO_MEMORY);
		waitFor("the other title", () -> find(m, JLabel.class, l -> text(Language.GUI_MEMORY_TITLE_ALTERNATIVE).equals(l.getText())) != null);
		waitFor("all cards face up", () -> !"?".equals(face(cards(m).get(0))));
		// The first three tries pair wrong cards, including "house" with "cat" of the same
		// language; only the last pair is a card with its own translation.
		String[][] tries = { { "house", "Katze" }, { "house", "cat" }, { "Haus", "Hund" }, { "Haus", "house" } };
		for (int i = 0; i < tries.length; i++) {
			JButton a = card(m, tries[i][0]), b = card(m, tries[i][1]);
			click(a);
			click(a); // the same card twice is no try
			click(b);
			String done = "" + (i + 1);
			// The tries counter rises once per try, even though the first card was clicked twice.
			waitFor("the try to be counted", () -> done.equals(count(m, Language.GUI_MEMORY_TRIES)));
			boolean own = i == tries.length - 1;
			// A miss shows when the first card's background turns white again; a match removes
			// both cards.
			waitFor("the try to be resolved", () -> own ? !a.isVisible() && !b.isVisible() : Color.white.equals(a.getBackground()));
			assertEquals(own ? "1" : "0", count(m, Language.GUI_MEMORY_UNCOVERED));
			if (!own)
				assertEquals(tries[i][1], face(b));
		}
		// leaving the mode starts a new game with all cards face down
		press(m, Language.GUI_MEMORY_NO_MEMORY);
		waitFor("a new game", () -> newGame(m));
		// Leaving the mode brings back the normal title.
		assertNotNull(onEdt(() -> find(m, JLabel.class, l -> text(Language.GUI_MEMORY_TITLE).equals(l.getText()))));
	}

	@Test
	public void shuffleRestartsAndColoursMarkEachPair() {
		MemoryPanel m = open("{house} : {Haus}\n{cat} : {Katze}\n");
		List<JButton> cards = cards(m);
		JButton c0 = cards.get(0);
		turn(c0);
		click(cards.get(1));
		// The condition accepts the try whether it took a pair or turned the cards back, and it
		// also needs the clock to have moved off 00:00.
		waitFor("the try to be resolved and the clock to run", () -> "1".equals(count(m, Language.GUI_MEMORY_TRIES))
				&& (!c0.isVisible() || "?".equals(face(c0))) && !"00:00".equals(time(m)));
		press(m, Language.GUI_MEMORY_SHUFFLE_CARDS);
		// Shuffling must reset the field, the counters and the clock.
		waitFor("a new game", () -> newGame(m) && "00:00".equals(time(m)));
		// a card turned before shuffling is forgotten: the next card turned is the first of a pair
		turn(c0);
		press(m, Language.GUI_MEMORY_SHUFFLE_CARDS);
		waitFor("a new game", () -> newGame(m));
		turn(cards.get(1));
		// The turned card counts as the first of a pair, so no try has been counted.
		assertEquals("0", count(m, Language.GUI_MEMORY_TRIES));
		// colours: both cards of a pair get one colour, the other pair another; turned back cards are white
		press(m, Language.GUI_MEMORY_USE_COLORS);
		press(m, Language.GUI_MEMORY_NO_MEMORY);
		waitFor("all cards face up", () -> !"?".equals(face(cards.get(0))));
		JButton house = card(m, "house"), haus = card(m, "Haus"), cat = card(m, "cat");
		Map<JButton, Color> seen = new HashMap<JButton, Color>();
		// House is tried with cat, and Haus and cat are each tried with house, so every try misses
		// and all three cards stay on the field to be clicked.
		for (JButton first : new JButton[] { house, haus, cat }) {
			assertEquals(Color.white, colour(first));
			click(first);
			waitFor("the card's colour", () -> !Color.white.equals(first.getBackground()));
			seen.put(first, colour(first));
			click(first == cat ? house : cat);
			waitFor("the try to be resolved", () -> Color.white.equals(first.getBackground()));
		}
		// House and Haus form one pair and share a colour; cat's pair has another colour.
		assertEquals(seen.get(house), seen.get(haus));
		assertNotEquals(seen.get(house), seen.get(cat));
	}
}
