/*
 * A small reflex game on a window of nine buttons. A Swing timer lights a random free button as a
 * live explosive on each tick, and clicking a live one defuses it, counts a point and plays a
 * sound. The round is lost once all nine are live at the same time; a dialog then shows the
 * elapsed milliseconds and the defuse count, and the board resets. One listener handles timer
 * ticks, the start button and face clicks, and they share the state in currentfaces, last, shooten
 * and curmil. getInstance keeps a single window and rebuilds it when the language or theme
 * settings change.
 */
package org.dalverio.gnuvocabtrain.Gimmick;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Random;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;

/**
 * A small game: "Defuse the explosives"
 */
public class GameGimmick extends IconizedJFrame implements
		ActionListener {

	private static final long serialVersionUID = -7505230145782756037L;
	private GradientPanel content;
	private JButton[] faces;
	private JLabel statusLabel;
	private ColoredJComboBox difficultyBox;
	private GradientButton start;
	/**
	 * Index of the face lit on the previous tick; the next pick avoids it while another free face
	 * exists.
	 */
	private int last = 0;
	private Timer timer;
	/**
	 * Per-face state: -1 is free or reset, 100 is a live explosive and 10 is defused. Only 100
	 * counts as occupied when a tick picks a face.
	 */
	private static int[] currentfaces;
	/**
	 * Start time in ms, set when a round begins; the game-over dialog shows now minus this value
	 * as the score.
	 */
	private long curmil = 0;
	/**
	 * Number of explosives defused in the current round.
	 */
	private int shooten = 0;
	private static GameGimmick me;
	public static final int SIZE_X = 340;
	public static final int SIZE_Y = 390;
	private String lang;
	/**
	 * The theme hue and saturation are captured at construction so getInstance can tell when the
	 * window must be rebuilt.
	 */
	private int theme_hue = Config.getInstance().getThemeHue();
	/**
	 * Screen index the window was last placed on; setVisible re-places the window when the current
	 * screen differs.
	 */
	private int screen;
    private double theme_sat = Config.getInstance().getThemeSaturation();
	
	/**
	 * The window is rebuilt when none exists, its language is unset or differs from the config, or
	 * the theme hue or saturation changed; otherwise the existing window and its game state are
	 * reused.
	 */
	public static GameGimmick getInstance() {
		if(me == null 
				|| me.lang == null 
				|| !me.lang.equals(Config.getInstance().getLanguage())
				|| me.theme_hue != Config.getInstance().getThemeHue()
                || me.theme_sat != Config.getInstance().getThemeSaturation()
				)
			me = new GameGimmick();
        // The window is re-placed on every call, including when the existing instance is reused.
        me.setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));
		return me;
	}
	
	private GameGimmick() {
		lang = Config.getInstance().getLanguage();
		
		content = new GradientPanel();
		setContentPane(content);
		content.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
		pack();
		
		currentfaces = new int[9];
		faces = new JButton[9];
		
		setAlwaysOnTop(true);
		setVisible(true);
		setTitle(Language.getInstance().getText(Language.GIMMICK_GAME_TITLE));
		// Four rows of three cells filled in add order: the label, difficulty box and start button
		// form the first row, and the nine faces fill the other three rows.
		setLayout(new GridLayout(4,3));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,5,5,5);
		
		setResizable(false);
		add(statusLabel = new JLabel(" " + Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY)));
		String [] types = {
				Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_EASY),
                Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_MEDIUM),
                Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_HARD),
                Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_INSANE)
				};
		difficultyBox = new ColoredJComboBox(types);
		difficultyBox.setBackground(Theme.getComboBoxBackground());
		difficultyBox.setFont(Fonts.getFontNormal());
		add(difficultyBox, c);
		add(start = new GradientButton(Language.getInstance().getText(Language.GIMMICK_GAME_START)), c);
		start.addActionListener(this);
		for(int i=0;i<9;i++) {
			add(faces[i] = new JButton(""), c);
			faces[i].setBackground(Color.black);
			// Each face starts free; a tick treats any value but 100 as free.
			currentfaces[i] = -1;
			faces[i].addActionListener(this);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The timer and the buttons all report here, and each is told apart by the event source.
		if(e.getSource() == timer)
			doFlipping();
		if(e.getSource() == start) {			
			// A start click while the timer runs stops it. Otherwise a new 250 ms timer starts the
			// round, its delay is re-randomized by difficulty on every tick, and the controls are
			// hidden until the game ends.
			if(timer != null && timer.isRunning()) {
				timer.stop();
			}
			else {
				timer = new Timer(250, this);
				timer.start();
				start.setVisible(false);
				difficultyBox.setVisible(false);
				statusLabel.setText(" " + Language.getInstance().getText(Language.GIMMICK_GAME_HF));
				curmil = System.currentTimeMillis();
			}
		}
		
		// Face clicks score only while the timer runs, so clicks before start or after game over
		// do nothing.
		if(timer != null && timer.isRunning()) {
            for(int c=0;c<9;c++) {
                if(e.getSource() == faces[c]) {
                	// Only a live explosive scores; clicks on free or defused faces are ignored.
                	if(currentfaces[c] == 100) {
	                    shooten++;
						statusLabel.setText(" " + shooten + " " + Language.getInstance().getText(Language.GIMMICK_GAME_POINTS2));
				        faces[c].setBackground(Color.green);
				        try {
				            Clip clip = AudioSystem.getClip();
				            // the clip gives its audio line back once it has played
				            clip.addLineListener(ev -> { if (ev.getType() == LineEvent.Type.STOP) clip.close(); });
				            // getAudioInputStream() needs mark/reset, which a stream from the jar lacks
				            AudioInputStream inputStream = AudioSystem.getAudioInputStream(
				              new BufferedInputStream(Media.class.getResourceAsStream("sound_game_defuse.wav")));
				            clip.open(inputStream);
				            clip.start();
				            // Clip.open loads the audio data into the clip, so the stream can be
				            // closed once playback has started.
				            inputStream.close();
				        } catch (Exception e1) {
				        	// Ignore problem with sound.
				        }
	                    // Any value but 100 makes the face free again, so a later tick can relight
	                    // it.
	                    currentfaces[c] = 10;
	                    try {
							faces[c].setIcon(new ImageIcon(Media.class.getResource("icon.png").toURI().toURL()));
						} catch (MalformedURLException e1) {
                            ErrorHandler.getInstance().addError(e1);
						} catch (URISyntaxException e1) {
                            ErrorHandler.getInstance().addError(e1);
                        }
	                    // A click has one source, so no other face can match.
	                    break;
	                }
                }
            }
        }
	}
	
	/**
	 * Resolves the path relative to this class. If the resource is missing, it prints to stderr
	 * and returns null, so callers must check for null.
	 */
	protected ImageIcon createImageIcon(String path, String description) {
		URL imgURL = getClass().getResource(path);
		if (imgURL != null)
			return new ImageIcon(imgURL, description);
		System.err.println("Couldn't find file: " + path);
		return null;
	}
	
	/**
	 * 
	 * @param i Index
	 * @return true if explosive is running
	 */
	private boolean getIs100(int i) {
		if(currentfaces[i] == 100) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs one timer tick: it picks a free face at random, re-randomizes the delay for the
	 * selected difficulty, lights the face, and ends the round when every face is live.
	 */
	public void doFlipping() {
		try {
			Random r = new Random();
			// Counts the faces that are not live, so the pick below knows whether it may reuse the
			// last face.
			int free = 0;
			for(int k=0;k<9;k++)
				if(!getIs100(k))
					free++;
			int i;
			// the last face may only be reused when it is the only free one
			do {
				// Redraws until the face is not live and differs from last, unless it is the only
				// free face. For example, if only face 4 is free and last == 4, free > 1 fails, so
				// 4 is accepted instead of looping forever.
				i = r.nextInt(9);
			} while((i == last && free > 1) || getIs100(i));
	
			// Difficulty is found by comparing the shown combo text with the localized labels. The
			// delay is the base plus 0 to 249 ms: Easy gives 280 to 529 ms and Insane 90 to 339
			// ms.
			if(difficultyBox.getSelectedItem().toString().equals(Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_EASY)))
				timer.setDelay(280+r.nextInt(250));
			if(difficultyBox.getSelectedItem().toString().equals(Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_MEDIUM)))
				timer.setDelay(175+r.nextInt(250));
			if(difficultyBox.getSelectedItem().toString().equals(Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_HARD)))
				timer.setDelay(135+r.nextInt(250));
			if(difficultyBox.getSelectedItem().toString().equals(Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY_INSANE)))
				timer.setDelay(90+r.nextInt(250));
			
			last = i;
			faces[i].setBackground(Color.red);
			currentfaces[i] = 100;
			faces[i].setIcon(new ImageIcon(Media.class.getResource("explosive.png").toURI().toURL()));
			
			// The round is lost only when all nine faces are live at once.
			boolean all = true;
			for(int j=0;j<9;j++)
				if(currentfaces[j] != 100)
					all = false;
			if(all) {
		        try {
		            Clip clip = AudioSystem.getClip();
		            // the clip gives its audio line back once it has played
		            clip.addLineListener(ev -> { if (ev.getType() == LineEvent.Type.STOP) clip.close(); });
		            // getAudioInputStream() needs mark/reset, which a stream from the jar lacks
		            AudioInputStream inputStream = AudioSystem.getAudioInputStream(new BufferedInputStream(Media.class.getResourceAsStream("sound_game_explosive.wav")));
		            clip.open(inputStream);
		            clip.start();
		            inputStream.close();
		        } catch (Exception e1) {
		        	// Just ignore a problem with sound
		        }
				// The score is the elapsed ms since start, shown together with the defuse count.
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GIMMICK_GAME_GAMEOVER) + "\n" + 
						Language.getInstance().getText(Language.GIMMICK_GAME_POINTS) +
						" " + (System.currentTimeMillis() - curmil)
						+ "   (" + shooten + " " +  Language.getInstance().getText(Language.GIMMICK_GAME_POINTS2) + ")" + "\n");
				// Each face returns to free, black and icon-less; curmil and shooten are zeroed
				// for the next round.
				for(int x=0;x<9;x++) {
					faces[x].setBackground(Color.black);
					currentfaces[x] = -1;
					faces[x].setIcon(null);
					curmil = 0;
					shooten = 0;
				}
				start.setVisible(true);
				difficultyBox.setVisible(true);
				statusLabel.setText(" " + Language.getInstance().getText(Language.GIMMICK_GAME_DIFFICULTY));
				// Stopping the timer ends the ticks, and the restored controls let a new round
				// begin.
				timer.stop();
			}
		} catch (Exception e) {
            // Any failure in a tick, such as a missing image resource, is handed to the
            // ErrorHandler.
            ErrorHandler.getInstance().addError(e);
		}
	}

    public void setVisible (boolean b) {
        // The window is re-placed only when it goes from hidden to shown and the current screen
        // differs from the one it was last placed on.
        if(!this.isVisible() && b && this.screen != Config.getCurrentScreen()) {
            setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));
            this.screen = Config.getCurrentScreen();
        }
        super.setVisible(b);
    }
}
