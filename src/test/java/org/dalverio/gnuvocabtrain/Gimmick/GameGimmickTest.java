/*
 * Checks that answering a card with the program's name opens the game, that clicking a face while
 * it is red defuses it and scores one point, and that the round ends with a game-over message and
 * sounds. Sound runs through Speaker, a MixerProvider whose one mixer hands out a proxy clip. Each
 * time the program opens that clip with an audio stream, the stream's frame length is added to
 * Speaker.played, which the test counts and checks.
 */
package org.dalverio.gnuvocabtrain.Gimmick;

import static org.junit.Assert.*;

import java.awt.Color;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.dalverio.gnuvocabtrain.GuiTestSupport;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.junit.Test;

public class GameGimmickTest extends GuiTestSupport {

	@Test
	public void typingTheProgramsNameOpensTheGameWhereDefusingAndTheExplosionSound() {
		newWorkspace(THREE_CARDS);
		answerOnTab(start(), 1, "GnuVocabTrain");
		GameGimmick game = (GameGimmick) window(GameGimmick.class);
		assertEquals(text(Language.GIMMICK_GAME_TITLE), onEdt(game::getTitle));
		JButton start = onEdt(() -> (JButton) button(game, text(Language.GIMMICK_GAME_START)));
		click(start);

		// the first face that turns red is clicked in the same event, so the game cannot end first
		AtomicReference<JButton> face = new AtomicReference<JButton>();
		waitFor("a red face to defuse", () -> {
			// Requiring the exact class JButton leaves out buttons of any JButton subclass.
			face.set(find(game, JButton.class, b -> b.getClass() == JButton.class && Color.red.equals(b.getBackground())));
			if (face.get() != null)
				face.get().doClick();
			return face.get() != null;
		});
		// A defused face turns green.
		assertEquals(Color.green, onEdt(face.get()::getBackground));
		assertNotNull(onEdt(() -> find(game, JLabel.class, l -> l.getText().equals(" 1 " + text(Language.GIMMICK_GAME_POINTS2)))));
		// Defusing plays one sound, so one clip was opened.
		assertEquals(1, Speaker.played.size());

		// nine armed faces end the round
		String over = message(optionPane());
		assertTrue(over, over.startsWith(text(Language.GIMMICK_GAME_GAMEOVER) + "\n" + text(Language.GIMMICK_GAME_POINTS) + " "));
		assertTrue(over, over.endsWith("   (1 " + text(Language.GIMMICK_GAME_POINTS2) + ")\n"));
		// Game over plays the second sound.
		assertEquals(2, Speaker.played.size());
		answer("OK");
		// A new round has begun when Start shows again and no plain button is anything but black
		// or carries an icon.
		waitFor("a new round", () -> start.isShowing() && find(game, JButton.class, b -> b.getClass() == JButton.class
				&& (!Color.black.equals(b.getBackground()) || b.getIcon() != null)) == null);
		// Every opened sound had a positive frame length, so real audio data reached the clip.
		assertTrue(Speaker.played.stream().allMatch(frames -> frames > 0));
	}

	/**
	 * The sound device (registered in META-INF/services): one mixer whose clips note the length
	 * of each sound they are opened with.
	 */
	public static class Speaker extends MixerProvider {
		/**
		 * Clips can be opened on the program's threads while the test reads the list, hence a
		 * thread-safe list.
		 */
		static final List<Long> played = new CopyOnWriteArrayList<Long>();
		private static final Mixer.Info INFO = new Mixer.Info("test speaker", "test", "stand-in sound device", "1") {
		};

		public Mixer.Info[] getMixerInfo() {
			return new Mixer.Info[] { INFO };
		}

		public Mixer getMixer(Mixer.Info info) {
			// Only the one-argument open is recorded; every other clip call answers with a default
			// value.
			Clip clip = line(Clip.class, (m, a) -> {
				if (m.getName().equals("open") && a.length == 1)
					played.add(((AudioInputStream) a[0]).getFrameLength());
				return null;
			});
			return line(Mixer.class, (m, a) -> {
				switch (m.getName()) {
				case "getMixerInfo":
					return INFO;
				case "isLineSupported":
					// The mixer offers only clips, so the program is given this clip for its
					// sounds.
					return ((Line.Info) a[0]).getLineClass() == Clip.class;
				case "getMaxLines":
					// NOT_SPECIFIED reports no fixed limit on lines.
					return AudioSystem.NOT_SPECIFIED;
				case "getLine":
					// Every getLine call on this mixer returns the same clip.
					return clip;
				}
				return null;
			});
		}

		/** A line whose methods answer as 'does' says, or do nothing when it says null. */
		private static <T> T line(Class<T> type, BiFunction<Method, Object[], Object> does) {
			return type.cast(Proxy.newProxyInstance(Speaker.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
				// toString is answered here so printing a proxy never reaches does; a null
				// argument array (a method with no arguments) becomes empty so does can test
				// a.length.
				Object r = m.getName().equals("toString") ? "test " + type.getSimpleName() : does.apply(m, a == null ? new Object[0] : a);
				Class<?> t = m.getReturnType();
				if (r != null || t == void.class)
					return r;
				// A proxy may not return null for a primitive type, so null becomes that type's
				// default read from a new one-element array: getFrameLength gives 0 and isOpen
				// gives false. Array types get an empty array.
				return t.isArray() ? Array.newInstance(t.getComponentType(), 0) : t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null;
			}));
		}
	}
}
