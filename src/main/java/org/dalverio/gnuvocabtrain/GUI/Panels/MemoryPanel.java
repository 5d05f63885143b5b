package org.dalverio.gnuvocabtrain.GUI.Panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;

/**
 * 
 * Play Memory
 *
 */
public class MemoryPanel extends GradientPanel implements ActionListener {
	private static final long serialVersionUID = -1898014122536713081L;
	private JButton buttons[];
	// Button dimensions for the memory
	private final int BUTTONHEIGHT = 85;
	private final int BUTTONWIDTH = 102;
	// Padding between every button
	private final int PADDING = 5;
	// Height on smaller screens
	private final int BUTTONHEIGHT_NETBOOK = 65;
	// Variables for button positions
	private int lastheight = 80;
	private int lastwidth = 10;
	private int column = 0;
	// Header label
	private JLabel header;
	// Shuffle button
	private GradientButton shuffle;
	// Helper variable
	private List<Integer> distribution;
	// True --> one button is already clicked
	private boolean onebuttonclicked = false;
	// Number of the clicked buttons
	private int clickedbutton1 = -1;
	private int clickedbutton2 = -1;
	// Some timers for different purposes
	private Timer timer;
	private Timer playtimer;
	// Variables for play timer
	private int playseconds = 0;
	// List with vocabulary cards, this map helps to store the mapping button number to vocabularies text
	private List<VocabularyCard> vocabcards;
	private Map<Integer, String> mapping;
	private int countofcards;
	// Play characteristics
	private JCheckBox usecolors;
	private JCheckBox nomemory;
	private boolean clickable = true;
	// Time display
	private JLabel time;
	// User knowledge
	private JLabel uncovered;
	private JLabel uncovered2;
	// Tries
	private JLabel tries;
	private JLabel tries2;
	// How many point the user has
	private int points = 0;
	// Number of tries, clicks, that are done
	private int clickcount = 0;
	// Smily for cool guys
	private JLabel smile;
	/**
	 * This holds the file name read at construction and is not updated later.
	 */
	private String currentvocfile;

	
	/**
	 * Constructor, registration of variables and initialization
	 */
	public MemoryPanel() {
		// Default cards for the memory
		countofcards = 15;
		// Get current file name
		this.currentvocfile = Config.getInstance().getCurrentVocabularyFile();
		// Initialize Map for mapping, necessary for the connection between the
		// buttons and the vocabulary
		this.mapping = new HashMap<Integer, String>();
		// Use VocabularyReader to read the current vocabulary file
		VocabularyReader vr = new VocabularyReader();
		// Only active cards take part, so the memory field may hold fewer pairs than the
		// vocabulary file has entries.
		VocabularyList voclist = vr.read();
		// Get the vocabulary cards list
		List<VocabularyCard> prevocabcards = voclist.getList();
		// Now select only active vocabulary cards to make sure that only those
		// are in the memory
		this.vocabcards = new ArrayList<VocabularyCard>();
		for (VocabularyCard v : prevocabcards) {
			if (v.isActive()) {
				this.vocabcards.add(v);
			}
		}
		// Now shuffle this list
		Collections.shuffle(this.vocabcards);
		// Check if existing vocabulary cards are less than the default count of
		// cards on the memory field
		if (this.vocabcards.size() < 15) {
			countofcards = this.vocabcards.size();
		}
		// Initialize smile
		this.smile = new JLabel("\u263A");
		this.smile.setForeground(Theme.getButtonBorder());
		this.smile.setFont(new Font("Arial", Font.BOLD, 400));
		this.smile.setBounds(65, 20, 500, 500);
		this.add(smile);
		this.smile.setVisible(false);
		// Initialize "Uncovered to" status labels
		this.uncovered = new JLabel(Language.getInstance().getText(
				Language.GUI_MEMORY_UNCOVERED));
		this.tries = new JLabel(Language.getInstance().getText(
				Language.GUI_MEMORY_TRIES));
		this.tries.setFont(Fonts.getFontBold());
		this.uncovered.setFont(Fonts.getFontBold());
		this.uncovered.setBounds(354, 10, 80, 25);
		this.tries.setBounds(354, 22, 80, 25);
		this.add(tries);
		this.add(uncovered);
		this.uncovered2 = new JLabel("0");
		this.uncovered2.setBounds(426, 10, 25, 25);
		this.tries2 = new JLabel("0");
		this.tries2.setBounds(426, 22, 25, 25);
		this.add(tries2);
		this.add(uncovered2);
		// Initialize time display
		this.time = new JLabel("00:00");
		this.time.setFont(new Font("Arial", Font.BOLD, 30));
		this.time.setBounds(460, 16, 120, 25);
		this.add(time);
		// Play parameters
		this.usecolors = new JCheckBox(Language.getInstance().getText(
				Language.GUI_MEMORY_USE_COLORS));
		this.nomemory = new JCheckBox(Language.getInstance().getText(
				Language.GUI_MEMORY_NO_MEMORY));
		// Absolute positioning
		setLayout(null);
		// Initialize play time
		this.playtimer = new Timer(1000, this);
		// Play parameters continued
		this.shuffle = new GradientButton(
				Language.getInstance()
						.getText(Language.GUI_MEMORY_SHUFFLE_CARDS));
		this.shuffle.setBounds(350, 50, 190, 25);
		add(shuffle);
		this.usecolors.setBounds(10, 56, 316, 25);
		this.usecolors.setOpaque(false);
		this.usecolors.addActionListener(this);
		add(usecolors);
		this.nomemory.setBounds(10, 39, 316, 25);
		this.nomemory.setOpaque(false);
		this.nomemory.addActionListener(this);
		add(nomemory);
		this.shuffle.addActionListener(this);
		// Add header label
		this.add(header = new JLabel(
				Language.getInstance().getText(Language.GUI_MEMORY_TITLE)));
		this.header.setFont(Fonts.getFontHeadline());
		this.header.setBounds(10, 10, 300, 25);
		// The button count is fixed here; later shuffles reuse these buttons and never change
		// countofcards.
		buttons = new JButton[2 * countofcards];
		// Initialize buttons and attach action listeners
		for (int i = 0; i < 2 * countofcards; i++) {
			addButton(buttons[i] = new JButton());
			buttons[i].addActionListener(this);
		}
		// Fill the field with random cards
		fillRandom();
		try {
			shuffle.setIcon(new ImageIcon(Media.class.getResource(
					"restart_small.png").toURI().toURL()));
		} catch (MalformedURLException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
			ErrorHandler.getInstance().addError(e);
		}
	}

	/**
	 * Add a button to the memory field, every row has five buttons
	 */
	private void addButton(JButton b) {
		// Netbook height applies when the setting is "true", or when it is "auto" and the display
		// counts as too small.
		if (Config.getInstance().getNetbook().equals("true")
				|| (Config.getInstance().getNetbook().equals("auto") && Config
						.getDisplayToSmall()))
			b.setBounds(lastwidth, lastheight, BUTTONWIDTH, BUTTONHEIGHT_NETBOOK);
		else
			b.setBounds(lastwidth, lastheight, BUTTONWIDTH, BUTTONHEIGHT);
		
		b.setText("?");
		b.setFont(new Font("ARIAL", Font.BOLD, 50));
		b.setBackground(Color.white);
		add(b);
		lastwidth += BUTTONWIDTH + PADDING;
		column++;
		// Five buttons per row, each step 107 pixels wide: 30 buttons give 6 rows, and a row spans
		// x = 10 to 545.
		if (column == 5) {
			// New row
			column = 0;
			if (Config.getInstance().getNetbook().equals("true")
					|| (Config.getInstance().getNetbook().equals("auto") && Config
							.getDisplayToSmall()))
				lastheight += BUTTONHEIGHT_NETBOOK + PADDING;
			else
				lastheight += BUTTONHEIGHT + PADDING;
			lastwidth = 10;
		}
	}

	/**
	 * Fill the field with random shuffled cards to play memory
	 */
	private void fillRandom() {
		// Each pair index 0..countofcards-1 goes in twice, so after shuffling every button index
		// maps to a pair. For example, 3 cards might give [2,0,1,0,2,1].
		this.distribution = new ArrayList<Integer>();
		for (int i = 0; i < countofcards; i++) {
			this.distribution.add(i);
			this.distribution.add(i);
		}
		// Shuffle them
		Collections.shuffle(this.distribution);
		// Now map the button numbers to the vocabulary
		Integer lang1placed[] = new Integer[countofcards];
		for (int i = 0; i < 2 * countofcards; i++) {
			// The first button carrying a pair index gets the language 1 text and marks the index
			// here; the second gets language 2. In the example above, button 0 shows card 2 in
			// language 1 and button 4 shows it in language 2.
			if (lang1placed[distribution.get(i)] != null) {
				// Take language 2 vocabularies
				this.mapping
						.put(i, VocabularyAdapter
								.listOfStringsToTruncatedString(this.vocabcards
										.get(distribution.get(i))
										.getLang2noMeanings()));
			} else {
				// Take language 1 vocabularies
				this.mapping
						.put(i, VocabularyAdapter
								.listOfStringsToTruncatedString(this.vocabcards
										.get(distribution.get(i))
										.getLang1noMeanings()));
				lang1placed[distribution.get(i)] = 1;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.nomemory) {
			if (this.nomemory.isSelected())
				this.header.setText(Language.getInstance().getText(Language.GUI_MEMORY_TITLE_ALTERNATIVE));
			else
				this.header.setText(Language.getInstance().getText(Language.GUI_MEMORY_TITLE));
			// Toggling the mode restarts the game through the shuffle branch, which re-enters this
			// method with shuffle as the source.
			shuffle.doClick();
			
		}
		// Start the timer whenever an action is performed
		if (!playtimer.isRunning() && this.vocabcards.size() > 0){
			this.playtimer.start();
		}
		if (e.getSource() == shuffle) {
			if (this.vocabcards.size() > 0) {
				// Shuffle button is clicked
				this.smile.setVisible(false);
				this.time.setText("00:00");
				this.clickcount = 0;
				this.points = 0;
				this.uncovered2.setText("0");
				this.tries2.setText("0");
				// A card turned or a pair waiting for the timer belongs to the old game.
				if (this.timer != null)
					this.timer.stop();
				this.clickable = true;
				this.onebuttonclicked = false;
				this.clickedbutton1 = -1;
				// With more than 15 active cards, a fresh shuffle brings a different set of cards
				// onto the field.
				Collections.shuffle(this.vocabcards);
				for (int i = 0; i < 2 * countofcards; i++) {
					// Matched cards were hidden, so a new game makes every button visible again.
					this.buttons[i].setVisible(true);
					if (!this.nomemory.isSelected()) // hide cards?
						rehide(this.buttons[i]);
				}
				fillRandom();
				// In this mode all texts are shown face up, and the task is to pick matching pairs
				// by reading them.
				if (this.nomemory.isSelected())
					showAllCards();
				this.playseconds = 0;
				this.playtimer.restart();
			} else	
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_PLAY_PANEL_ERROR_VOCFILE1));	
		} else if (e.getSource() == playtimer) {
			// Play timer action performed
			this.playseconds++;
			this.time.setText(getTimeString(this.playseconds));
		} else if (e.getSource() == timer) {
			// Delete timer action performed, two tries happened
			if (this.clickedbutton2 != this.clickedbutton1) {
				if (this.distribution.get(this.clickedbutton2) == this.distribution
						.get(this.clickedbutton1)) {
					this.buttons[this.clickedbutton2].setVisible(false);
					this.buttons[this.clickedbutton1].setVisible(false);
					this.points++;
					this.uncovered2.setText(points + "");
				}
			}
			// Hide the two clicked cards again
			if (!this.nomemory.isSelected()) {
				rehide(this.buttons[this.clickedbutton2]);
				rehide(this.buttons[this.clickedbutton1]);
			} else {
				// In this mode the text stays visible, so only the pair color is cleared.
				uncolor(this.buttons[this.clickedbutton1]);
				uncolor(this.buttons[this.clickedbutton2]);
			}
			// Enable buttons again for clicking
			this.timer.stop();
			this.clickable = true;
			this.clickedbutton1 = -1;
			this.clickedbutton2 = -2;
		}
		// Memory button clicked
		for (int i = 0; i < 2 * countofcards; i++) {
			if (this.clickable && e.getSource() == buttons[i]) {
				// Click has been performed but not on the same button two times
				if (i != this.clickedbutton1) {
					// Set colors
					setColors(i);
					// Set text dependant on the cards map
					this.buttons[i]
							.setText("<html><div style=\"text-align: center;\">"
									+ Config.escapeHTML(this.mapping.get(i))
									+ "</div></html>");
					// Set presentation
					this.buttons[i].setMargin(new Insets(5, 5, 5, 5));
					this.buttons[i].setFont(Fonts.getFontNormal());
					// Second button of a pair was clicked
					if (this.onebuttonclicked) {
						// Enable the timer
						this.clickcount++;
						this.tries2.setText(this.clickcount + "");
						// Further card clicks are blocked until the timer fires. A match waits 0.5
						// s; a miss waits 2 s so both texts can be read.
						this.clickable = false;
						this.clickedbutton2 = i;
						if (this.distribution.get(this.clickedbutton2) == this.distribution
								.get(this.clickedbutton1)) { // Great job!
							// A new timer is made for each pair. The old one is already stopped
							// when the previous pair was resolved.
							this.timer = new Timer(500, this);
							this.timer.start();
						} else { // Oh oh, hide again!
							this.timer = new Timer(2000, this);
							this.timer.start();
						}
					} else {
						this.clickedbutton1 = i;
						if (!this.nomemory.isSelected()) {
							// Starting a new pair hides any other card that is still showing text.
							for (int x = 0; x < 2 * countofcards; x++) {
								if (x != this.clickedbutton1) {
									rehide(this.buttons[x]);
								}
							}
						}
					}
					// This switches between the first and second card of a pair.
					this.onebuttonclicked = !this.onebuttonclicked;
				}
			}
		}
		// The game is won once every button has been hidden as matched. Requiring the timer means
		// at least one pair was checked, so an empty field never shows the smile.
		boolean all = true;
		for (int i = 0; i < 2 * countofcards; i++) {
			if (this.buttons[i].isVisible()) {
				all = false;
				break;
			}
		}
		if (all && this.timer != null) {
			// Stop the timers
			this.timer.stop();
			this.playtimer.stop();
			// First of all -- congratulations!
			this.smile.setVisible(true);
		}
	}

	/**
	 * Set color to no color at all
	 */
	private void uncolor(JButton jButton) {
		jButton.setBackground(Color.white);
	}

	/**
	 * Show all cards on the button
	 */
	private void showAllCards() {
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setText("<html><div style=\"text-align: center;\">"
					+ Config.escapeHTML(this.mapping.get(i)) + "</div></html>");
			// Set presentation
			this.buttons[i].setMargin(new Insets(5, 5, 5, 5));
			this.buttons[i].setFont(Fonts.getFontNormal());
		}
	}

	/**
	 * Rehide a button
	 */
	private void rehide(final JButton b) {
		b.setText("?");
		b.setFont(new Font("ARIAL", Font.BOLD, 50));
		b.setBackground(Color.white);
	}

	/**
	 * Get a readable time string out of seconds
	 */
	private String getTimeString(int time) {
		// For example, 125 seconds gives "02:05". From 100 minutes on, the minute part has three
		// digits.
		int minute = time / 60;
		int seconds = time % 60;
		String sm, ss;
		if (minute < 10)
			sm = "0" + minute;
		else
			sm = minute + "";
		if (seconds < 10)
			ss = "0" + seconds;
		else
			ss = seconds + "";
		return sm + ":" + ss;
	}

	/**
	 * Set colors dependant on the settings
	 */
	private void setColors(int i) {
		Color background = null;
		Color foreground = null;
		// The plain no-memory style applies only without colors. With colors on, both cards of a
		// pair get the same color, chosen by pair index. Otherwise the card is white with the
		// theme's font color.
		if (!this.usecolors.isSelected() && this.nomemory.isSelected()) {
			background = Theme.getGradientTopLeft();
			foreground = Color.black;
			this.buttons[i].setBackground(background);
			this.buttons[i].setForeground(foreground);
		} else if (this.usecolors.isSelected()) {
			// Set colors dependant of the card value
			switch (this.distribution.get(i)) {
			case 0:
				background = new Color(255, 166, 166);
				foreground = Color.black;
				break;
			case 1:
				background = new Color(166, 255, 204);
				foreground = Color.black;
				break;
			case 2:
				background = new Color(206, 255, 166);
				foreground = Color.black;
				break;
			case 3:
				background = new Color(166, 241, 255);
				foreground = Color.black;
				break;
			case 4:
				background = new Color(255, 210, 166);
				foreground = Color.black;
				break;
			case 5:
				background = new Color(255, 166, 231);
				foreground = Color.black;
				break;
			case 6:
				background = new Color(134, 249, 134);
				foreground = Color.black;
				break;
			case 7:
				background = new Color(118, 200, 227);
				foreground = Color.black;
				break;
			case 8:
				background = new Color(222, 222, 99);
				foreground = Color.black;
				break;
			case 9:
				background = new Color(244, 244, 66);
				foreground = Color.black;
				break;
			case 10:
				background = new Color(254, 254, 168);
				foreground = Color.black;
				break;
			case 11:
				background = new Color(232, 95, 95);
				foreground = Color.black;
				break;
			case 12:
				background = new Color(95, 95, 232);
				foreground = Color.black;
				break;
			case 13:
				background = new Color(156, 95, 232);
				foreground = Color.black;
				break;
			case 14:
				background = new Color(66, 255, 52);
				foreground = Color.black;
				break;
			}
			// Check if foreground and background is set, then set
			if (foreground != null && background != null) {
				this.buttons[i].setBackground(background);
				this.buttons[i].setForeground(foreground);
			}
		} else {
			this.buttons[i].setBackground(Color.white);
			this.buttons[i].setForeground(Theme.getFont());
		}
	}
	
	public String getCurrentVocFile(){
		return this.currentvocfile;
	}
}
