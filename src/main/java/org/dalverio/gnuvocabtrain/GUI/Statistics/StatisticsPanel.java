package org.dalverio.gnuvocabtrain.GUI.Statistics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;

/** Window showing a table with statistics of the vocabulary files. */
public class StatisticsPanel extends IconizedJFrame implements ActionListener {
	private static final long serialVersionUID = 8939851147632585038L;
	private static StatisticsPanel me;
	private static StartPanel cp;
	public static final int DEFAULT_WIDTH = 950;
	public static final int DEFAULT_HEIGHT = 450;
	private GradientPanel content;
	private JLabel header; // small line describing the window
	private JLabel info; // line describing the table containing the statistics
	private StatisticsTablePanel mytable;
	// remember current settings
	private String lang = Config.getInstance().getLanguage();
	private int theme_hue = Config.getInstance().getThemeHue();
	private int screen;
	private double theme_sat = Config.getInstance().getThemeSaturation();
	private static String workspace; // remember workspace to only reinitialize e. g. after having changed workspace

	// ************** Methods ***************
	/** Constructor. Only to be called by getInstance() so only one instance is used.
	 * @param cpa the parent StartPanel.
	 */
	private StatisticsPanel(StartPanel cpa) {
		// remember workspace
		workspace = Config.getInstance().getSavePath();
		screen = Config.getCurrentScreen();
		// Static, so requestNewInstance can rebuild with the last parent passed in.
		cp = cpa;

		// Setup frame

		// Init stuff and content
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		GroupLayout gl = new GroupLayout(content);
		content.setLayout(gl);
		gl.setAutoCreateGaps(true);
		gl.setAutoCreateContainerGaps(true);

		// == now the extra components ==

		// generate table
		mytable = new StatisticsTablePanel(this);

		// Set up frame
		setContentPane(content);
		// The location and minimum size below are taken from the size computed here.
		pack();
		setTitle(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_WHAT_SHOULD_I_PRACTICE));
		setResizable(true);
		// Closing the window acts like cancel
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				doCancel();
			}
		});

		// == layout section ==
		// header, info and table are displayed in this order
		header = new JLabel(Language.getInstance().getText(Language.GUI_STATISTICS_PANEL_HEADER));
		info = new JLabel(Language.getInstance().getText(Language.GUI_STATISTICS_INFO));

		// adjust fonts
		info.setFont(Fonts.getFontNormal());

		header.setFont(Fonts.getFontHeadline());

		// preferred and max size (all other components same width)
		info.setPreferredSize(new Dimension(925, 70));
		info.setSize(770, 70);
		info.setMaximumSize(new Dimension(925, 70));
		info.setMinimumSize(new Dimension(925, 70));

		// GUI: append Components and create layout from top to bottom
		// 1. define groups from left to right
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		hGroup.addGroup(gl.createParallelGroup().addComponent(header).addComponent(info).addComponent(mytable));
		gl.setHorizontalGroup(hGroup);

		// 2. define groups from top to bottom
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(header));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(info));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(mytable));

		// 3. apply layout to main panel
		gl.setVerticalGroup(vGroup);

		// == end of layout section ==

		setLocation((int)Config.getInstance().getLocationVocabularyEditor(getSize()).getX(), (int)Config.getInstance().getLocationVocabularyEditor(getSize()).getY());
		// The window cannot be shrunk below its packed size.
		setMinimumSize(getSize());
	}// end constructor

	/** Returns an instance of this object
	 *  @param cpa the parent StartPanel.
	 */
	public static StatisticsPanel getInstance(StartPanel cpa) {
		if (me == null || me.lang == null || !me.lang.equals(Config.getInstance().getLanguage()) || me.theme_hue != Config.getInstance().getThemeHue() || me.theme_sat != Config.getInstance().getThemeSaturation()
				|| (workspace != null && !workspace.equals(Config.getInstance().getSavePath()))) {
			// if language, workspace or colors have been changed, reload everything
			me = new StatisticsPanel(cpa);
		}
		return me;
	}// end method

	/** Rebuild the window if an instance exists */
	public static void requestNewInstance() {
		// Only rebuilds if an instance exists. Otherwise the next getInstance creates one.
		if (me != null) {
			me = new StatisticsPanel(cp);
		}
	}// end method

	/** Clear instance */
	public static void destroyInstance() {
		// Un-instantiate
		if (me != null && me.isVisible()) {
			me.setVisible(false);
		}
		me = null;
	}// end method

	/** Receive ActionEvents */
	public void actionPerformed(ActionEvent arg0) {
		// currently unused

	}// end method

	/** Called when the window is closed */
	private void doCancel() {
		// make config panel remember what user chose
		cp.updateVocFilesEntries();
		setVisible(false);
	}// end method

	// ************** Methods that are called by other objects ***************
	public void setVisible(boolean b) {
		// fix for problem that the plug in the monitor doesn't affect screen number
		// ==> relocate frame otherwise it might jump to screen where last frame was closed
		if (!isVisible() && b && screen != Config.getCurrentScreen()) {
			setLocation((int)Config.getInstance().getLocationVocabularyEditor(getSize()).getX(), (int)Config.getInstance().getLocationVocabularyEditor(getSize()).getY());
			screen = Config.getCurrentScreen();
		}
		super.setVisible(b);

		// refresh the table data
		if (mytable != null) {
			// Runs on every call, both hiding and showing. The table data is therefore re-read
			// each time the window is shown again.
			mytable.getTableModel().updateDataVector();
		}
	}// end method

	/** Returns the parent StartPanel if needed */
	public StartPanel getConfigPanel() {
		return cp;
	}// end method
}// end class
