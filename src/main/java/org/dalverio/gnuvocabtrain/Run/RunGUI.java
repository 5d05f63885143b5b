package org.dalverio.gnuvocabtrain.Run;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.ConfigBox.ConfigBox;
import org.dalverio.gnuvocabtrain.GUI.Panels.MemoryPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.GUI.Statistics.StatisticsPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.EditSingleVocabulary;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyListOrganizer;
import org.dalverio.gnuvocabtrain.Gimmick.DateGimmick;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.LookAndFeelSetup;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.Play;
import org.dalverio.gnuvocabtrain.Version.Version;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

/**
 * This is the main window. It holds the start, three play and memory tabs, restores a saved play
 * on start-up and offers to save it on close.
 */
public class RunGUI extends IconizedJFrame implements ActionListener, ChangeListener, ComponentListener {

	private static final long serialVersionUID = -22214514936719358L;

	// the tabs
	private StartPanel panel_start;
	private PlayPanel panel2, panel3, panel4;
	private MemoryPanel panel_memory;
	private JTabbedPane panelbox; // Eine Tabbed Pane Instanz

	// setting values
	private static boolean runningRestart, ready, askedSmallerDisplay; // runningRestart: is the program running in restart (reRun) mode, ready: is the main window set up completely
	private String currentvocfile; // the last vocfilename, that should be displayed

	private boolean languageNamesNotSet = false;
	private static boolean doNotAskLanguagesNotSet = false; // used to mark if the info "languages not set" was already asked to user one time (now we set it true)
	private static Set<String> alreadyAskedLanguagesNotSet = new HashSet<String>(); // we displayed the "Languages not set..." message now to multiple files, not just to one

	private static boolean runningFirstStart = true; //  first start of the program? --> this value is only set to true once per program, after this start we will set it to false

	private int screen; // index of Config.getCurrentScreen(), only used for the toolbox window to know if it changed (so we have to update the toolbox's position)

	public static boolean isStartingFirstTime() {
		return runningFirstStart;
	}

	

	// main method
	// Main Programm

	public static void main(String[] args) {

		RunGUI frame = null;

		try {

			// welcome user
			Splash splash = new Splash();
			splash.setStatus(0);

			long startup = System.currentTimeMillis();

			// asked if switch to smaller display mode or not?
			askedSmallerDisplay = false;

			// create user defined settings directory
			try {
				// we assume that we are very at the beginning of the application --> so no instance of language or config classes will be instantiated yet
				// we cannot assume that we can write in the applications folder -> we need to deal with this (in the whole program if we try to write in the applications dir)
				ready = false;
				runningRestart = false;

				splash.setStatus(1);
			 	try {
			 		// Folders in the application directory are optional; failing to create them is
			 		// only printed.
			 		File config = new File(Config.here()+"/config/");
					if(!config.exists())
						config.mkdir();

					File vocabulary = new File(Config.here()+"/vocabulary/");
					if(!vocabulary.exists())
						vocabulary.mkdir();
			 	} catch(Exception e) {
			 		System.out.println("No write access in application folder.");
			 	}
			 	
	
				// create home directories if they don't exist
				String savepath = Config.getInstance().getSavePath();
				// File.mkdir creates one level only and reports failure by returning false, so the
				// save path's parent must already exist.
				if (!(new File(savepath)).exists()) {
					try {
						(new File(savepath)).mkdir();
						(new File(savepath+"/vocabulary/")).mkdir();
						(new File(savepath+"/config/")).mkdir();
						(new File(savepath+"/backup/")).mkdir();
					} catch (Exception e) {
						ErrorHandler.getInstance().addErrorWhenConfigIsNotYetInitialized(e);
					}
				}
				
				Config.getInstance().migrateOldProfilesAndVocabularyLists();
				
				// initialize look & feel
				splash.setStatus(2);

				// get the last used look & feel and store it in the System & load the theme file
				LookAndFeelSetup.setupLookAndFeel();

				// mainwindow
				try {

					splash.setStatus(5);
					frame = new RunGUI();

				} catch (java.awt.HeadlessException he) { // no screen attached?
					System.out.println("No screen found. You need a graphical desktop environment to use this software.");
					System.exit(0);
				}
				Config.getInstance().setMother(frame);

				// make sure the vocabulary and config directories exist in the save path
				splash.setStatus(4);

				// This is checked again because the block above creates subdirectories only when
				// the save path itself was missing.
				File d = new File(Config.getInstance().getSavePath()+"/vocabulary/");
				if(!d.exists()) {
					d.mkdir();
				}

				File c = new File(Config.getInstance().getSavePath()+"/config/");
				if(!c.exists()) {
					c.mkdir();
				}

				// initializing done
				ready = true;
				splash.setStatus(3);
			}
			// catch all errors until now and dump them
			catch (Exception e) {
				ErrorHandler.getInstance().addError(e);
			}



			try {
				// output display resolution
				System.out.println("\nDisplay resolution: " + Toolkit.getDefaultToolkit().getScreenSize().width + " x " +Toolkit.getDefaultToolkit().getScreenSize().height);
			}
			catch (java.awt.HeadlessException he) { // no screen attached?
				System.out.println("No screen found. You need a graphical desktop environment to use this software.");

				System.exit(0);
			}
			
			
			if(!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				// check for arial font, if not available throw a message
				boolean arialfound = false;

				// The font check is skipped on macOS; the match on "arial" ignores case.
				for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
					if (f.getName().toLowerCase().equals("arial"))  {
						arialfound = true;
						break;
					}
				}
				if(!arialfound) {
					// The splash is lowered so the warning dialog is not hidden behind it, then
					// raised again.
					splash.setAlwaysOnTop(false);
					JOptionPane.showMessageDialog(null, Language.getInstance().getText(Language.WARNING_ARIAL_NOT_AVAILABLE),"Arial", JOptionPane.WARNING_MESSAGE);
					splash.setAlwaysOnTop(true);
				}
			}
			
			// check for previous state
			frame.preparePlay(); // we prepare play even if no unfinished vocabulary list is available to generate the PlayPanels classes, the PlayPanelClasses will be directly used (classes will not be regenerated)
			// from now on we have a ready frame and don't need to any refreshes before visibility

			// set the main window frame visible
			frame.setVisible(true);

			splash.setStatus(6);
			splash.hideSplash();

			System.out.println("Started gnuVocabTrain in "+(System.currentTimeMillis()-startup)+" ms");

		}
		catch (java.awt.HeadlessException he) {
			System.out.println("No screen found. You need a graphical desktop environment to use this software.");
		}

		// should user be asked about "languages not set" or somethong like this?
		frame.getStartPanel().doAskUnsetLanguages();
		// Later tab changes may ask about unset language names again.
		doNotAskLanguagesNotSet = false;
		
		//	run GUI: first start -> set complete
		runningFirstStart = false;
		
		// update task for windows:
		// show instructions on windows platform
		try {
			if(System.getProperty("os.name").toLowerCase().startsWith("windows")) { // is windows OS
				if(Config.here().equals(Config.getInstance().getSavePath())) { // is portable version?
					File main = new File(Config.here()+"/main.jar");
					// 60000 * 5 = 300000 ms, five minutes.
					if(main.exists() && main.lastModified() > System.currentTimeMillis()-(60000*5)) { // is updated in last 5 minutes?
						File homeconfig = new File(Config.getInstance().getPathWorkspaceInHomeFolder()+"config");
						File homevocdir = new File(Config.getInstance().getPathWorkspaceInHomeFolder()+"vocabulary");

						if(Config.isAppFolderWritable() && homeconfig.exists() && homevocdir.exists() && homeconfig.isDirectory() && homevocdir.isDirectory()) { // is home folder installation available?

							// read the last shown update (modification time of main.jar and version) from a config file
							long lastupd = -1;
							// A missing or unreadable file leaves -1 and 0.0, so the notice is
							// shown. A parse error after the first line keeps the timestamp
							// already read.
							double prevUpdateVersion = 0; // 0.0 = not set
							File lastupdate = new File(Config.here()+"/config/"+".lastupdated");
							if(lastupdate.exists()) {
								try {
									BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lastupdate),"UTF8"));
									String line;
									int i = 0;
									// i counts every line, blank ones too, so the timestamp must
									// be on the first line and the version on the second.
									while((line = br.readLine()) != null) {
										if(line.length() > 0) {
											line = line.trim();
											if(i == 0) {
												lastupd = Long.valueOf(line);
											}
											else if(i == 1) {
												prevUpdateVersion = Double.valueOf(line);
												break;
											}
										}
										i++;
									}
									br.close();
								}
								catch(Exception e) {}
							}

							// is the main.jar newer than the last shown one and was the information last shown for a version below 4?
							if(lastupd < main.lastModified() && prevUpdateVersion < 4.0) {

								// Backslashes and leading slashes are normalised on both paths so
								// the prefix test compares the same form. The notice appears only
								// when the application folder lies under ProgramFiles.
								String progdir = System.getenv("ProgramFiles").replace("\\", "/");
								while(progdir.startsWith("/")) {
									progdir = progdir.substring(1);
								}

								String here = Config.here().replace("\\", "/");
								while(here.startsWith("/")) {
									here = here.substring(1);
								}
								if(here.startsWith(progdir)) {

									// show information
									String title = "gnuVocabTrain "+Version.getVersion();

									HelpBox.showHelpBox(title, Language.getInstance().getText(Language.WINDOWS_AFTER_UPDATE_INFORMATION), null);

									// mark update as shown to user
									try {
										BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lastupdate),"UTF8"));
										// This writes the two lines the reader above expects: the
										// jar's modification time, then the version.
										out.write(String.valueOf(main.lastModified())+"\n"+Version.getVersion());
										out.close();
									}
									catch(Exception e) {}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e) {}
	}


	/**
	 * This restores a saved play into the panel of its tab, if a state exists and its vocabulary
	 * list file is still present.
	 */
	private void preparePlay() {
		// prepare play
		
		if(Config.getInstance().getCurrentStateExists()) {
			// current state exists!
			Map<String, String> curstate =  Config.getInstance().getCurrentState();

			if((new File(curstate.get("vr_file"))).exists()) { // voclist still exists?
				// we will reset currenstate.conf here (key value is returned if ok)
				if(Config.getInstance().deleteCurrentState()) { // we don't have an entry in current state anymore
					// start play with loaded state
					doNotAskLanguagesNotSet = true;

					try {

						// Tab index and panel must match the order in fillPanelBox: 1 is panel2, 2
						// is panel3, 3 is panel4.
						panelbox.setSelectedIndex(Integer.valueOf(curstate.get("currentTab")));
						PlayPanel pp = null;

						switch (Integer.valueOf(curstate.get("currentTab"))) {
						    case 1: pp = panel2; break;
						    case 2: pp = panel3; break;
						    case 3: pp = panel4; break;
						}

						// fake as if the start button from the PlayPanel was clicked
						pp.clickStartButton();

						// create a new play object for the play panel
						Play play = new Play(pp);


						// get arrays of indexes
						int l;
						// Ten fixed slots. A user_solution_N or correct_solution_N key with N
						// outside 0–9 throws, and the whole restore ends in the catch below.
						String[] user_solution = new String[10];
						String[] correct_solution = new String[10];
						ArrayList<String> firstletters = new ArrayList<String>();
						Map<Integer, Integer> asked = new HashMap<Integer, Integer>();
						Map<Integer, Integer> fails = new HashMap<Integer, Integer>();
						for(String key : curstate.keySet()) {
							if(key.startsWith("asked_")) {
								// The prefix length is stripped to get the numeric index. For
								// example, "asked_12" becomes 12. The lengths are 6 for "asked_"
								// and "fails_", 14 for "user_solution_" and 17 for
								// "correct_solution_".
								asked.put(Integer.valueOf(key.substring(6)), Integer.valueOf(curstate.get(key)));
							}
							else if(key.startsWith("user_solution_")) {
								l = Integer.valueOf(key.substring(14));
								user_solution[l] = curstate.get(key);
							}
							else if(key.startsWith("correct_solution_")) {
								l = Integer.valueOf(key.substring(17));
								correct_solution[l] = curstate.get(key);
							}
							else if(key.startsWith("firstletters_")) {
								// First letters are added in the map's iteration order; their
								// numeric suffix is not used.
								firstletters.add(curstate.get(key));
							}
							else if(key.startsWith("fails_")) {
								fails.put(Integer.valueOf(key.substring(6)), Integer.valueOf(curstate.get(key)));
							}
						}


						// prepare play object with loaded data

						play.initialize((Integer.valueOf(curstate.get("lastSmallestNumber"))).intValue(),
								Double.valueOf(curstate.get("countasked")).doubleValue(),
								Double.valueOf(curstate.get("rightanswered")).doubleValue(),
								Double.valueOf(curstate.get("percent")).doubleValue(),
								(Integer.valueOf(curstate.get("cardsOutOfCycle"))).intValue(),
								curstate.get("rw_type"),
								new File(curstate.get("vr_file")),
								asked,
								Integer.valueOf(curstate.get("indexLastAsked")).intValue(),
								Integer.valueOf(curstate.get("indexCurrentlyAsked")).intValue(),
								Integer.valueOf(curstate.get("lastaskedvocabulary")).intValue(),
								fails);

						// attach the prepared play object to the play panel
						pp.setPlay(play);

						// prepare PlayPanel object depending on which we clicked the start button of its attached Play object
						// build a fake question
						pp.setCurrentState(curstate.get("started").equals("true"),
								curstate.get("header"),
								curstate.get("percentage"),
								curstate.get("translate_current"),
								curstate.get("translate_current2"),
								curstate.get("translate_current2_tooltip"),
								Integer.valueOf(curstate.get("lang_solution_count")).intValue(),
								Integer.valueOf(curstate.get("lang_question_count")).intValue(),
								curstate.get("translate_last_header"),
								curstate.get("translate_last"),
								curstate.get("translate_last_header_your_solution"),
								curstate.get("countofvocabularycards"),
								curstate.get("translate_last_header_right_solution"),
								user_solution,
								correct_solution,
								Integer.valueOf(curstate.get("playtype")),
								Integer.valueOf(curstate.get("currentlyasked")),
								curstate.get("currentvocfile"),
								firstletters,
								Integer.valueOf(curstate.get("countofinputfields")));
					}
					catch(Exception  ex) {
						// catch any errors concerning current state to avoid a complete crash of the application only because of the current state restoring that failed
						ErrorHandler.getInstance().addError(ex);
					}
				}
			}
		}
	}

	

	public static boolean isAskedSmallerDisplay() {
		return askedSmallerDisplay;
	}
	

	public static void setAskedSmallerDisplay(boolean askedSmallerDisplay) {
		RunGUI.askedSmallerDisplay = askedSmallerDisplay;
	}



	// rebuilds the main window contents
	public void reRun() {

		// setup look & feel and load theme
		LookAndFeelSetup.setupLookAndFeel();
		
		Config.destroyInstance();
		// The fresh Config instance has to learn the main window again.
		Config.getInstance().setMother(this);
		ready = false;
		// While runningRestart is true, stateChanged ignores the tab events fired by removeAll and
		// by refilling the pane.
		runningRestart = true;

		// reset all the panels!
		Config.destroyComponentAndItsKeyListeners(panel_start);
		Config.destroyComponentAndItsKeyListeners(panel2);
		Config.destroyComponentAndItsKeyListeners(panel3);
		Config.destroyComponentAndItsKeyListeners(panel4);
		Config.destroyComponentAndItsKeyListeners(panel_memory);
		Config.destroyComponentAndItsKeyListeners(VocabularyEditor.getInstance());
		HelpBox.hideInstance();

		// delete all components from main box panel
		panelbox.removeAll();

		setPanels(); // set up the panels

		setSizeByConfig(); // set the size of the main window
		
		fillPanelBox(); // fill the panelbox

		runningRestart = false;
		ready = true;

		setTitleMainWindow();
	}

	
	private void setTitleMainWindow() {
		
		double version = Version.getVersion();
		// A whole-number version is shown without a fraction: 4.0 becomes "4", while 4.1 stays as
		// is.
		if(version%1 == 0) {
			if(panelbox.getSelectedIndex() == 0)
				setTitle("gnuVocabTrain "+(int)version+" "+DateGimmick.getMessageOfTheDay());
			else
				setTitle("gnuVocabTrain "+(int)version+" (" + MetaDataAndStatistics.getInstance().getMetaInformation(Config.getInstance().getCurrentVocabularyFile()).getListName() + ")");
		}
		else {
			if(panelbox.getSelectedIndex() == 0)
				setTitle("gnuVocabTrain "+Version.getVersion()+" "+DateGimmick.getMessageOfTheDay());
			else
				setTitle("gnuVocabTrain "+Version.getVersion()+" (" + MetaDataAndStatistics.getInstance().getMetaInformation(Config.getInstance().getCurrentVocabularyFile()).getListName() + ")");
		}
	}
	
	
	private RunGUI() {
		
		// create tabbox
		try {
			panelbox = new JTabbedPane();
			if (panelbox.getUI() == null) {
				throw new NullPointerException();
			}
		}
		// an outdated main.jar bootloader may leave the tabbed pane without UI: restart via the bootloader
		catch (Throwable t) {
			System.out.println("Woops, something went wrong. It looks like you are using an outdated version of the bootloader. You should fix this issue by updating the bootloader file. Restarting ...");
			try {
				// This starts a new process from main.jar and exits this one once it is launched.
				// Only if the launch throws is the damaged-installation message shown.
				ProcessBuilder pb = new ProcessBuilder("java", "-jar", new File(Config.here()+"/main.jar").getAbsolutePath());
				pb.start();
				System.exit(0);
			}
			catch (IOException e) {
			
				if(Config.getInstance().getLanguage().equals("Deutsch"))
					JOptionPane.showMessageDialog(this, "Die Installation von gnuVocabTrain ist beschädigt!\nSie müssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\nSie können es unter http://www.vocab-downloads.example/ kostenlos herunterladen.", "Fehler", JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(this, "gnuVocabTrain seems to be damaged.\nYou need to reinstall the application to fix the problem.\nYou can download the program under http://www.vocab-downloads.example", "Error", JOptionPane.ERROR_MESSAGE);
				
			}
		}

		setPanels(); // set all seperate panels

		// fill the tabbed pane with data
		fillPanelBox();
		
		// set change listener
		panelbox.addChangeListener(this);
		panelbox.setBackground(Theme.getOptionPaneBackground());

		// set the JTabbedPane instance as pane for this frame
		setContentPane(panelbox);

		// title for frame
		setTitleMainWindow();

		// resizable? Nö!
		setResizable(false);

		// set the size of the main window by configuration
		setSizeByConfig();

		// set the location by configuration
		setLocation(Config.getInstance().getLocationRunGUI(getSize()).x, Config.getInstance().getLocationRunGUI(getSize()).y);
		
		// set up a user box
		doUBox();

		setBackground(Theme.getFrameBackground());

		// window closing is handled by the WindowAdapter below
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// add a window listener to allow closing of the programm
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doNotAskLanguagesNotSet = true;

				boolean allowclose = true;
				if (VocabularyEditor.getInstance() != null && VocabularyEditor.getInstance().getChanges() != 0) {
					VocabularyEditor.getInstance().setVisible(true);
					VocabularyEditor.getInstance().requestFocus();
					VocabularyEditor.getInstance().performCloseClick();
					if(VocabularyEditor.getInstance().isVisible())
						allowclose = false;
				}

				// we are in one of the PlayPanels?
				if(panelbox.getSelectedIndex() > 0 && panelbox.getSelectedIndex() < 4) {
					// play running?
					PlayPanel pp = null;
					if(panelbox.getSelectedIndex() == 1)
						pp = panel2;
					if(panelbox.getSelectedIndex() == 2)
						pp = panel3;
					if(panelbox.getSelectedIndex() == 3)
						pp = panel4;

					// Saving is offered only for a started, non-oral play with at least one
					// question asked.
					if(pp.getStarted() && pp.getPlay().getCountasked() > 0 && !pp.isOral()) { // play is running

						Object[] options2 = { Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE) };
						// Only Yes saves. No, or dismissing the dialog, skips saving but the
						// window still closes.
						int n = JOptionPane.showOptionDialog(panelbox, // Father
								Language.getInstance().getText(Language.CONTINUE_HERE), // Question text
								Language.getInstance().getText(Language.CONTINUE_HERE_TITLE), // Title
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, // Question message
								null, options2, options2[1]);
						if (n == JOptionPane.YES_OPTION) { // YES!
							// save
							saveCurrentState();
						}
					}
				}

				// ErrorHandler.finish runs before exit so collected errors are handled while the
				// pane still exists.
				if(allowclose) {
					ErrorHandler.getInstance().finish(panelbox);

					System.exit(0);
				}

			}
		};
		addWindowListener(l);


		addComponentListener(this);

		// The screen index is kept so that componentMoved repositions the toolbox only when the
		// window changes screens.
		this.screen = Config.getCurrentScreen(); // set current screen where main window is located on
	} // End

	
	
	// set preferred size of the main window depending on your configuration
	private void setSizeByConfig() {

		// set the size of the main window depending on netbook mode
		if (Config.getInstance().getNetbook().equals("true") || (Config.getInstance().getNetbook().equals("auto") && Config.getDisplayToSmall())) { // or if configuration conf tells us so or if we are running on a small screen
			// The netbook height is 535 and the normal height 650, with the same width; pack()
			// then sizes the frame around the pane.
			panelbox.setPreferredSize(new Dimension(Config.WIDTH, Config.SIZE_HEIGHT_NETBOOK)); // netbook version with smaller window
		}
		else {
			panelbox.setPreferredSize(new Dimension(Config.WIDTH, Config.SIZE_HEIGHT)); // Frame size 553 pixel * 650
		}

		pack();
	}

	
	
	// creates the panels of the tabs

	private void setPanels() {

		// start creating panels
		panel2 = new PlayPanel(this, 1, Config.getInstance().getOral());
		panel3 = new PlayPanel(this, 2, Config.getInstance().getOral());
		panel4 = new PlayPanel(this, 0, Config.getInstance().getOral());
		panel_memory = new MemoryPanel();
		panel_start = new StartPanel(this);
	}

	private void fillPanelBox() {

		// create tab names
		String l1 = Config.getInstance().getLang1();
		String l2 = Config.getInstance().getLang2();

		languageNamesNotSet = false;
		if(l1 == null || l1.trim().length() == 0 || l1.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT))) {
			l1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT);
			languageNamesNotSet = true;
		}
		if(l2 == null || l2.trim().length() == 0 || l2.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT))) {
			l2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT);
			languageNamesNotSet = true;
		}

		String[] tabnames = getTabHeaders(l1,l2);

		// add panels with its tab names
		panelbox.add(tabnames[0], panel_start); // Config/Start tab
		panelbox.add(tabnames[1], panel2); // Lang 1 \u25ba Lang2

		panelbox.add(tabnames[2], panel3); // Lang 2 \u25ba Lang1

		// add shuffle play tab
		panelbox.add(tabnames[3], panel4); // Shuffle

		try {
			// add memory game tab 
			panelbox.add("", panel_memory); // Memory tab
			// The icon index assumes the four tabs added above. If loading fails, a memory tab
			// added without its icon is removed and added again with the title "P".
			panelbox.setIconAt(4, new ImageIcon(Media.class.getResource("joystick_small.png").toURI().toURL())); // set icon
		}
		catch (Exception e) {
			if(panelbox.getComponentCount() == 5)
				panelbox.remove(4);
			panelbox.add("P", panel_memory); // P for memory panel
		}
	}

	
	/**
	 * This returns four titles: config, language 1 ▸ 2, language 2 ▸ 1, and shuffle. Blank names
	 * or names equal to the defaults fall back to the default short names.
	 */
	private String[] getTabHeaders(String l1, String l2) {
		String[] result = new String[4];
		// The flag is recomputed from the names passed in, so updateTabHeaders also refreshes
		// whether language names are unset.
		languageNamesNotSet = false;
		if(l1 == null || l1.trim().length() == 0 || l1.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT))) {
			l1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT);
			languageNamesNotSet = true;
		}
		if(l2 == null || l2.trim().length() == 0 || l2.equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT))) {
			l2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT);
			languageNamesNotSet = true;
		}
		// truncate tab names if necessary
		int count = (l1.length() + l2.length());
		// The longer name is cut to its first 8 characters plus " ." (10 characters), then the
		// other one too if the sum is still over 18. Example: 12 + 9 = 21 becomes 10 + 9 = 19, so
		// the second name becomes 10 as well, giving 20. Whenever the sum passes 18, the longer
		// name has at least 10 characters and the second cut only runs on a name over 8, so
		// substring(0,8) never runs past the end.
		if(count > 18) {
			if(l1.length() > l2.length()) {
				l1 = l1.substring(0,8) + " .";
				if(l1.length() + l2.length() > 18) {
					l2 = l2.substring(0,8) + " .";
				}
			}
			else {
				l2 = l2.substring(0,8) + " .";
				if(l1.length() + l2.length() > 18) {
					l1 = l1.substring(0,8) + " .";
				}
			}
		}

		// generate tab names
		// short path
		if(count > 21)
			result[0] = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_HEADER_TRUNCATED);
		else
			result[0] = Language.getInstance().getText(Language.GUI_CONFIG_PANEL_TITLE);
		result[1] = l1+" \u25ba "+l2;
		result[2] = l2+" \u25ba "+l1;
		if(count > 16)
			result[3] = Language.getInstance().getText(Language.SHAKEIT);
		else
			result[3] = Language.getInstance().getText(Language.SHAKEITBABY);

		return result;
	}

	
	// set up a user box
	public void doUBox() {

		AccessibilityToolBox.getInstance().setVisible(false);
		Point d = Config.getInstance().getLocationAccessibilityToolboxFrame(getLocation().getX(), getLocation().getY(), getSize().width);
		AccessibilityToolBox.getInstance().setLocation(d.x, d.y);
	}

	// returns the currently selected tab index
	public int getSelectedTab() {
		return panelbox.getSelectedIndex();
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	public void stateChanged(ChangeEvent e) { // currently selected tab

		// check only if source is really the JTabbedPane and no restart is running
		if(!runningRestart && e.getSource() == panelbox) {

			// update AccessibilityToolBox visibility
			if(AccessibilityToolBox.getInstance() != null) {
				// With the config option set, the toolbox is hidden on the start and memory tabs
				// and shown on the play tabs.
				if(Config.getInstance().getAccessibilityBox() && (panelbox.getSelectedIndex() == 0 || panelbox.getSelectedIndex() == 4)) { // if this should be set invisible in config dialog AND we are in the first or memory panel
					AccessibilityToolBox.getInstance().setVisible(false);
				}
				else if(!AccessibilityToolBox.getInstance().isVisible()) { // otherwise show accessibility tool box (if it isn't already visible)
					AccessibilityToolBox.getInstance().setVisible(true);
				}
				// else: we want the toolbox always visible and it already is --> do nothing
			}

			if(panelbox.getSelectedIndex() != 0) {
				if(!ConfigBox.instanceIsVisible()) {
					if(VocabularyEditor.getInstance() != null && VocabularyEditor.getInstance().isVisible() && VocabularyEditor.getInstance().getChanges() > 0) {
						VocabularyEditor.getInstance().setVisible(true);
						VocabularyEditor.getInstance().requestFocus();
						VocabularyEditor.getInstance().performCloseClick();
					}
					else if(VocabularyEditor.getInstance() != null) {
						// lazy hide it if it was not edited
						VocabularyEditor.getInstance().setVisible(false);
					}
					VocabularyListOrganizer.destroyInstance();
					StatisticsPanel.destroyInstance();

					// After setCurrentVocfile(true) currentvocfile is "", so every panel's list
					// differs and the refresh branches run.
					if(panelbox.getSelectedIndex() == 1 && !(panel2.getCurrentVocFile().equals(currentvocfile))) { // new tab to be opened and voclist changed?
						panel_start.changeSettings();
						panelbox.setSelectedIndex(1);
					}
					if(panelbox.getSelectedIndex() == 2 && !(panel3.getCurrentVocFile().equals(currentvocfile))) { // new tab to be opened and voclist changed?
						panel_start.changeSettings();
						panelbox.setSelectedIndex(2);
					}
					if(panelbox.getSelectedIndex() == 3 && !(panel4.getCurrentVocFile().equals(currentvocfile))) { // new tab to be opened and voclist changed?
						panel_start.changeSettings();
						panelbox.setSelectedIndex(3);
					}

					// memory game
					if(panelbox.getSelectedIndex() == 4 && !(panel_memory.getCurrentVocFile().equals(currentvocfile))) { // new tab to be opened and voclist changed?
						panel_start.changeSettings();
						panelbox.setSelectedIndex(4);
					}

					// check if languages are defined. If not ask user about it and ask if he wants to set them now
					// we will ask only once per vocabulary list to prevent annoying the user
					if(languageNamesNotSet && !doNotAskLanguagesNotSet && !alreadyAskedLanguagesNotSet.contains(currentvocfile) && panelbox.getSelectedIndex() > 0 && panelbox.getSelectedIndex() < 4) {
						alreadyAskedLanguagesNotSet.add(currentvocfile);

						// if an vocabulary editor instance is currently running, don't do anything now!
						if(VocabularyEditor.getInstance() == null || !VocabularyEditor.getInstance().isVisible()) {

							Object[] options = { Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE) };
							int n = JOptionPane.showOptionDialog(this, Language.getInstance().getText(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION), Language.getInstance().getText(Language.LANGUAGES_NOT_SET_WANT_NOW_QUESTION_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
							if(n == JOptionPane.YES_OPTION) {

								// open config tab and open config
								panelbox.setSelectedIndex(0);
								panel_start.clickOpenVocabularyEditor();
							}

						}
						languageNamesNotSet = false;
						doNotAskLanguagesNotSet = true;
					}

				}
				else {
					// Selecting tab 0 re-enters stateChanged, where the non-zero branch is
					// skipped.
					panelbox.setSelectedIndex(0);
					JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CLOSE_CONFIGBOX_FIRST));
					ConfigBox.doToFront();
				}
			}
			// close EditSingleVocabulary window
			if(EditSingleVocabulary.getInstance() != null &&
					EditSingleVocabulary.getInstance().isVisible() &&
					(panelbox.getSelectedIndex() == 1 ||
					panelbox.getSelectedIndex() == 2 ||
					panelbox.getSelectedIndex() == 3)) {
				EditSingleVocabulary.getInstance().setVisible(false);
				// The single-vocabulary editor is dropped whenever a play tab is selected.
				EditSingleVocabulary.destroyInstance();
			}

			// set main window title
			setTitleMainWindow();
		}

	}

	
	public static boolean iAmReady() {
		return ready;
	}

	// updates the GUI visually
	public void reDrawPanelBox() {

		LookAndFeelSetup.setupLookAndFeel(); // set up look and feel and load the theme

		// notifyGUI the GUI that we added some stuff that needs to be resized
		SwingUtilities.updateComponentTreeUI(this);
		setBackground(Theme.getFrameBackground());
	}

	
	// sets the last vocfilename to empty value or the current one
	// the last one will be displayed
	public void setCurrentVocfile(boolean reset) {
		if (reset) {
			// An empty value never matches a panel's list, which forces a refresh on the next tab
			// change.
			currentvocfile = "";
		}
		else {
			currentvocfile = Config.getInstance().getCurrentVocabularyFile();
		}
	}

	
	// returns the start panel object, necessary for another Class to able to deal with it
	public StartPanel getStartPanel() {
		return panel_start;
	}

	
	// updates the tab titles after the language names were changed
	public void updateTabHeaders(String lang1, String lang2) {
		String[] newheaders = getTabHeaders(lang1,lang2);
		// getTabHeaders returns four titles, so the memory tab at index 4 keeps its own title and
		// icon.
		for (int i = 0;i < panelbox.getTabCount();i++)
	      if (newheaders.length > i)
	    	  panelbox.setTitleAt(i, newheaders[i]);
	}

	
	/* 
	 * current State: save
	 */
	private void saveCurrentState() {

		// On tab 0 or 4 both maps stay null and are passed on as null.
		int currentTab = panelbox.getSelectedIndex();
		Map<String, String> playpaneldata = null;
		Map<String, String> playdata = null;

		if (currentTab == 1) {
			playpaneldata = panel2.getCurrentState();
			playdata = panel2.getPlay().getCurrentState();
		}
		else if (currentTab == 2) {
			playpaneldata = panel3.getCurrentState();
			playdata = panel3.getPlay().getCurrentState();
		}
		else if (currentTab == 3) {
			playpaneldata = panel4.getCurrentState();
			playdata = panel4.getPlay().getCurrentState();
		}

		Config.getInstance().saveCurrentState(currentTab, playpaneldata, playdata);
	}

	
	// restart running play panels after vocabulary data was changed by VocabularyEditor class
	// only play panels will be updated, not the vocabulary data attached on panels that currently are not running!
	public void reStartRunningPlayPanels() {

		// create vocablist
		panel2.getPlay().reReadVoclist();
		// All three lists are re-read, but only started panels get a new card.
		panel3.getPlay().reReadVoclist();
		panel4.getPlay().reReadVoclist();

		// create new Card
		if(panel2.getStarted())
			panel2.clickStartButton();
		if(panel3.getStarted())
			panel3.clickStartButton();
		if(panel4.getStarted())
			panel4.clickStartButton();
	}
	
	
	
	public boolean isStartPanelInFocus() {
		if(panelbox == null)
			return false;
		if(panelbox.getSelectedIndex() == 0)
			return true;
		return false;
	}
	public boolean isPlayPanelInFocus() {
		if(panelbox == null)
			return false;
		if(panelbox.getSelectedIndex() > 0 &&
				panelbox.getSelectedIndex() < 4) {
			return true;
		}
		return false;
	}

	
	
	
	/****************** COMPONENT LISTENER START ******************/
	@Override
	public void componentHidden(ComponentEvent e) {
		// DO NOTHING
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		// MAIN WINDOW MOVED?
		// -> If we are on another screen after COMPONENT moved, than we have to move the ACCESSIBILITY TOOLBOX too!
		Config.setScreenByMainWindowLocation(getLocation());
		// Moves fire often; the toolbox is moved only when the screen index changes.
		if(this.screen != Config.getCurrentScreen()) {
			this.screen = Config.getCurrentScreen();
			
			// move the ACCESSIBILITY TOOLBOX
			Point d = Config.getInstance().getLocationAccessibilityToolboxFrame(getLocation().getX(), getLocation().getY(), getSize().width);
			AccessibilityToolBox.getInstance().setLocation(d.x, d.y);
		}
	}
	@Override
	public void componentResized(ComponentEvent e) {
		// DO NOTHING
	}
	@Override
	public void componentShown(ComponentEvent e) {
		// DO NOTHING
	}
	/****************** COMPONENT LISTENER END ******************/
}
