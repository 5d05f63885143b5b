package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;

/**
 * The settings window: one tab per settings panel. Closing it saves the basic settings and
 * rebuilds the main window, so that every change takes effect.
 */
public class ConfigBox extends IconizedJFrame {

	private static final long serialVersionUID = 2410956143082218655L;

	/** layout of the panels: label column, component column, help icon column */
	public static final int PADDING_LEFT = 10;
	public static final int COMPONENTHEIGHT = 25;
	public static final int LABELWIDTH = 230;
	public static final int COMPONENTWIDTH = 200;
	public static final int HELPBUTTONWIDTH = 25;

	/** width of the window, and the least size of each panel */
	public static final int SIZE_X = 668;
	private static final int PANEL_X = 518;
	private static final int PANEL_Y = 480;

	private static ConfigBox me;
	private StartPanel cp;
	private String lang;
	private int theme_hue;
	private double theme_sat;
	private boolean currentlyAddingNewProfile;

	PanelBasicSettings basicsettings;
	private PanelUpdateSettings updatesettings;

	private ConfigBox(StartPanel startpanel) {
		cp = startpanel;
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();

		setTitle(Language.getInstance().getText(Language.CB_TITLE));
		setResizable(false);

		// one tab per panel
		basicsettings = new PanelBasicSettings(this);
		updatesettings = new PanelUpdateSettings(this);
		PanelProfileManager profiles = new PanelProfileManager(this);
		ImportProfilePanel.requestNewInstance(profiles); // it keeps the profile manager it was built with
		JComponent[] panels = { basicsettings, profiles, updatesettings,
				new PanelTools(this), new PanelFeedback(this), new PanelNews() };
		String[] titles = { Language.CB_BASICSETTINGS_HEADER, Language.CB_PROFILEMANAGER_HEADER,
				Language.CB_UPDATESETTINGS_HEADER, Language.CB_TOOLS_HEADER, Language.CB_FEEDBACK_HEADER,
				Language.CB_NEWS_HEADER };
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBackground(Theme.getOptionPaneBackground());
		for (int i = 0; i < panels.length; i++) {
			panels[i].setPreferredSize(new Dimension(PANEL_X, PANEL_Y));
			tabs.add(Language.getInstance().getText(titles[i]), panels[i]);
		}
		GradientPanel content = new GradientPanel();
		content.setLayout(new BorderLayout());
		content.add(tabs);
		setContentPane(content);
		pack();
		// the panels take the room that the window's width leaves them
		for (JComponent p : panels)
			p.setPreferredSize(new Dimension(PANEL_X + SIZE_X - getWidth(), PANEL_Y));
		pack();

		// closing saves the basic settings and rebuilds the main window with them
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				boolean otherworkspace = basicsettings.isWorkspaceChanged();
				Config.getInstance().writeBasicSettings(updatesettings.getUpdateMode(),
						basicsettings.getApplicationLanguage(), updatesettings.getSendErrorReports(),
						basicsettings.getWorkspace(), basicsettings.getSmallDisplay(),
						basicsettings.getHue(), basicsettings.getSaturation(), basicsettings.getBackups());
				setVisible(false);
				// the choice on the start tab belongs to the old workspace: do not write it into the new one
				if (otherworkspace) {
					cp.getMother().reRun();
					cp.getMother().setCurrentVocfile(false);
				} else
					cp.changeSettings();
			}
		});
	}

	/**
	 * @return the settings window, or null if none was opened yet
	 */
	public static ConfigBox getInstance() {
		return me;
	}

	/**
	 * Get the settings window of the start tab cp. A hidden window is built again if the start
	 * tab, the language or the theme changed.
	 */
	public static ConfigBox getInstance(StartPanel cp) {
		if (me == null || !me.isVisible() && (me.cp != cp
				|| !me.lang.equals(Config.getInstance().getLanguage())
				|| me.theme_hue != Config.getInstance().getThemeHue()
				|| me.theme_sat != Config.getInstance().getThemeSaturation()))
			me = new ConfigBox(cp);
		me.cp = cp; // an open box keeps its choices but serves the current start tab
		me.setLocation(Config.getInstance().getLocationSmallerWindow(me.getWidth(), me.getHeight()));
		return me;
	}

	public static boolean instanceIsVisible() {
		return me != null && me.isVisible();
	}

	public static void doToFront() {
		if (instanceIsVisible()) {
			me.toFront();
			me.requestFocus();
		}
	}

	public StartPanel getConfigPanel() {
		return cp;
	}

	/** while true, the start tab ignores the events of its profile chooser */
	public boolean isCurrentlyAddingNewProfile() {
		return currentlyAddingNewProfile;
	}

	public void setCurrentlyAddingNewProfile(boolean b) {
		currentlyAddingNewProfile = b;
	}
}
