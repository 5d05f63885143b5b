package org.dalverio.gnuvocabtrain.GUI.Statistics;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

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
import org.dalverio.gnuvocabtrain.Play.Play;

/** Small window showing percentage correct for all Vocabularies shown up in this Training Round and allowing to immediately disable vocabularies.*/
public class PlaySummary extends IconizedJFrame implements ActionListener, AWTEventListener {
	private static final long serialVersionUID = -4404856053019243242L;

	/** Singleton: shows only one instance */
	private static PlaySummary me;

	/** Language currently selected */
	private String lang;

	/** Color settings selected initially */
	private int theme_hue;

	/** Screen the window was placed on */
	private int screen;

	/** Color scheme selected initially */
	private double theme_sat;

	/** Workspace selected, only reinitialize e. g. after having changed workspace */
	private static String workspace;

	// *********** Gui constants, init. and mgr. *********/
	/** Windows size */
	public static final int DEFAULT_WIDTH = 790;
	public static final int DEFAULT_HEIGHT = 450;

	/** Content panel */
	private GradientPanel content;

	 // *********** Components *********/
	/** Info panel */
	private JPanel infopanel;

	private JPanel buttonpanel;

	/** Small line describing the window */
	private JLabel header;

	/** Parent object */
	private Play play;

	/** Table containing performace details */
	private JTable mytable;

	/** Button marking or unmarking all high (green) points */
	private GradientButton selectgreen;

	/** Disable unchecked vocabularies, then continue practice */
	private GradientButton continue_practice;

	/** Choose whether only for next round or also written to list */
	private ColoredJComboBox disableOnlyNextRound;

	// ************** Methods ***************/
	/** Clear this instance */
	public static void destroyInstance() {
		// Un-instantiate
		if (me != null && me.isVisible()) {
			me.setVisible(false);
		}
		// the frame is dropped for good, so its key listener and window go with it
		if (me != null) {
			me.getToolkit().removeAWTEventListener(me);
			me.dispose();
		}
		me = null;
	}// end method

	/** Construct GUI only to be called by getInstance() to avoid duplicate constructions due to the singleton design pattern
	 * @param mother parent object.
	 */
	private PlaySummary(Play mother) {
		this.play = mother;

		// Listen to keyboard events
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

		// remember current language and look and feel, and the screen we are on
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();

		// Setup frame
		// Init stuff and content
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		content.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		GroupLayout gl = new GroupLayout(content);
		content.setLayout(gl);
		gl.setAutoCreateGaps(true);
		gl.setAutoCreateContainerGaps(true);

		// header
		infopanel = new JPanel();
		infopanel.setOpaque(false);
		infopanel.setLayout(null);
		Dimension d = new Dimension(770, 110);
		infopanel.setPreferredSize(d);
		infopanel.setMaximumSize(d);
		infopanel.setMinimumSize(d);

		header = new JLabel(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_TITLE));
		header.setBounds(0, 0, 400, 25);
		header.setFont(Fonts.getFontHeadline());
		infopanel.add(header);

		// Button panel
		Dimension d2 = new Dimension(770, 30);
		buttonpanel = new JPanel();
		buttonpanel.setOpaque(false);
		buttonpanel.setLayout(null);
		buttonpanel.setPreferredSize(d2);
		buttonpanel.setMaximumSize(d2);
		buttonpanel.setMinimumSize(d2);

		// Init disable mode
		disableOnlyNextRound = new ColoredJComboBox();
		disableOnlyNextRound.addItem(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_COMBOBOX_ONLY_NEXT_ROUND));
		disableOnlyNextRound.addItem(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_COMBOBOX_WRITE_TO_FILE));
		disableOnlyNextRound.setBounds(0, 5, 300, 25);
		buttonpanel.add(disableOnlyNextRound);

		// Init buttons
		continue_practice = new GradientButton(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_CONTINUE));
		selectgreen = new GradientButton(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_DEACTIVATE_GREEN));
		selectgreen.setBounds(310, 5, 225, 25);
		continue_practice.setBounds(545, 5, 225, 25);
		buttonpanel.add(selectgreen);
		buttonpanel.add(continue_practice);
		// Listen to own buttons
		selectgreen.addActionListener(this);
		continue_practice.addActionListener(this);

		// icons
		try {
			// If building the icon URL fails, the error is logged and the buttons keep their text
			// without icons.
			selectgreen.setIcon(new ImageIcon(Media.class.getResource("activate_small.png").toURI().toURL()));
			continue_practice.setIcon(new ImageIcon(Media.class.getResource("start_and_import_from_other_list_small.png").toURI().toURL()));
		} catch (MalformedURLException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
			ErrorHandler.getInstance().addError(e);
		}

		// Get some info about round
		List<Object[]> data = play.getDataForSummaryTable();
		// The last entry of the list is a summary record, not a vocabulary row: [percent text,
		// number asked as Double, number correct text, rounds completed as Integer]. The list must
		// hold at least this entry, or get(-1) throws.
		Object[] lastentry = data.get(data.size() - 1);
		String percent = (String)lastentry[0];
		// The Double is cast to int when printed, so 12.0 shows as "12".
		double sum_asked = (Double)lastentry[1];
		String sum_correct = (String)lastentry[2];
		int roundscompleted = (Integer)lastentry[3];
		// remove this entry from table
		data.remove(data.size() - 1);
		String info = "<html>" + 
				Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_PART1) + roundscompleted + Language.getInstance().getText(
						Language.GUI_PLAY_SUMMARY_PART2) + (int)sum_asked + Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_PART3) + sum_correct + Language.getInstance().getText(
						Language.GUI_PLAY_SUMMARY_PART4) + "<b>" + percent + "%</b>.<br>" + 
						Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_PART5) + "</html>";
		JLabel infolabel = new JLabel(info);
		infolabel.setBounds(0, 30, 750, 70);
		infolabel.setVerticalAlignment(JLabel.TOP);
		infolabel.setFont(Fonts.getFontNormal());
		infopanel.add(infolabel);

		// Generate table.
		// ----------------
		// Table headers
		String[] cols = {Config.getInstance().getLang1(), Config.getInstance().getLang2(), 
				Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_TABLE_HEADER_STATS), 
				Language.getInstance().getText(Language.VIE_TABLE_PANEL_ACTIVE)};

		// get rid of possible null variables
		if (cols[0] == null || cols[0].trim().length() == 0 || cols[0].equals("null")) {
			cols[0] = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
		}
		if (cols[1] == null || cols[1].trim().length() == 0 || cols[1].equals("null")) {
			cols[1] = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
		}

		// Table including header
		mytable = new JTable();
		mytable.setModel(new PlaySummaryTableModel(cols, data));
		// The same renderer is used for all four columns so that each row is tinted by its rate.
		for (int i = 0; i < mytable.getColumnCount(); i++) {
			mytable.getColumnModel().getColumn(i).setCellRenderer(new PlaySummaryTableRenderer());
		}
		mytable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// header text
		JTableHeader theader = mytable.getTableHeader();
		theader.setBackground(Theme.getTableHeaderBackground());
		theader.setFont(Fonts.getFontBold());

		// Set alignment.
		DefaultTableCellRenderer tlabel = (DefaultTableCellRenderer)theader.getDefaultRenderer();
		tlabel.setHorizontalAlignment(JLabel.LEFT);
		theader.setReorderingAllowed(false);

		// Set column size so that bigger cell determines column width
		mytable.getColumnModel().getColumn(0).setMinWidth(100);
		mytable.getColumnModel().getColumn(1).setMinWidth(100);
		mytable.getColumnModel().getColumn(2).setMinWidth(110);
		mytable.getColumnModel().getColumn(2).setMaxWidth(110);
		mytable.getColumnModel().getColumn(3).setMinWidth(45);
		mytable.getColumnModel().getColumn(3).setMaxWidth(45);

		// Table panel
		JPanel tablepanel = new JPanel();
		tablepanel.setLayout(new BorderLayout());
		tablepanel.add(new JScrollPane(mytable), BorderLayout.CENTER);
		// ==> paint tablepanel the color of the table
		mytable.getParent().setBackground(mytable.getBackground());

		// All components added to pane
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		hGroup.addGroup(gl.createParallelGroup().addComponent(infopanel).addComponent(tablepanel).addComponent(buttonpanel));
		gl.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(infopanel));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tablepanel));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonpanel));
		gl.setVerticalGroup(vGroup);

		// Set up frame
		setLocation(Config.getInstance().getLocationSmallerWindow(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setContentPane(content);
		pack();
		// The window cannot be shrunk below its packed size.
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setTitle(Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_TITLE));
		setResizable(true);
	}// end constructor

	/** Table Model with custom methods */
	private class PlaySummaryTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -4501954235327121159L;
		private List<Object[]> data;
		private String[] columnNames;

		/** Collect the ids of all vocabularies that are unchecked
		 * @return list of the ids of the deactivated vocabularies
		 */
		public List<Integer> getDeactivatedList() {
			List<Integer> result = new ArrayList<Integer>();
			for (int row = 0; row < data.size(); row++) {
				Object[] o = data.get(row);
				Boolean b = (Boolean)o[3];
				if (!b) {
					Integer i = (Integer)o[4];
					result.add(i);
				}
			}// end for
			return result;
		}// end method

		/** Check if there is at least one vocabulary do disable */
		public boolean isThereADisabledVocabulary() {
			for (Object[] o : data) {
				Boolean b = (Boolean)o[3];
				if (!b) {
					return true;
				}
			}
			return false;
		}// end method

		/** Toggles the active state of all green rows */
		public void switchGreenSelection() {
			boolean doselect = false;
			boolean firstfound = false;
			for (int row = 0; row < data.size(); row++) {
				Object[] o = data.get(row);
				Double rate = (Double)o[5];
				// These are the stats for the entire row
				if (rate >= 75) {

					if (!firstfound) {
						// 4th column is the active state
						Boolean b = (Boolean)o[3];
						firstfound = true;
						doselect = !b;
					}// end if

					o[3] = doselect;
					fireTableCellUpdated(row, 3);

				}
			}// end for rows
		}// end method

		public PlaySummaryTableModel(String[] columNames, List<Object[]> tabledata) {
			data = tabledata;
			columnNames = columNames;
		}

		public String getColumnName(int column) {
			// The leading space pairs with the left-aligned header renderer set in the
			// constructor.
			return " " + columnNames[column];
		}

		/** Column classes: labels and the active checkbox */
		public Class getColumnClass(int column) {
			switch (column) {
			case 0:
				return JLabel.class;
			case 1:
				return JLabel.class;
			case 2:
				return JLabel.class;
			case 3:
				return Boolean.class;
			default:
				return Object.class;
			}
		}// end method

		public Object getValueAt(int row, int column) {
			Object[] record = data.get(row);
			switch (column) {
			case 0:
				return record[0];
			case 1:
				return record[1];
			case 2:
				return record[2];
			case 3:
				return record[3];
			default:
				return new Object();
			}
		}// end method

		// ********** Methods for methods from super class *************
		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return 4;
		}

		/**
		 * Only the active checkbox can be edited.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 3) {
				return true;
			}
			return false;
		}// end method

		public void setValueAt(Object value, int row, int column) {
			Object[] record = data.get(row);
			if (column == 3) {
				Boolean b = (Boolean)value;
				record[column] = b;
			}
			data.set(row, record);
			fireTableCellUpdated(row, 2);
		}// end method

		// ********** End methods for methods from super class **********

		/** Give color of a row */
		public Color getRowColor(int row) {
			Object[] record = data.get(row);
			Double percent = (Double)record[5];
			if (percent != null) {
				if (percent < 50.0) {
					return Theme.getStatisticTableRowRed();
				} else if (percent < 75.0) {
					return Theme.getStatisticTableRowYellow();
				}
				else if (percent >= 75.0) {
					return Theme.getStatisticTableRowGreen();
				}// end else if
			}// end if
			// In any other case return white, i. e. not colored
			return Color.white;
		}// end method
	}// end inner class

	/** Custom renderer for table display */
	private class PlaySummaryTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -779445516724295459L;

		/** Only implement method to change color of rows */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Get label and set its color according to custom row color definition
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			try {
				cell.setBackground(((PlaySummaryTableModel)mytable.getModel()).getRowColor(row));
			} catch (Exception e) {
				ErrorHandler.getInstance().addError(e);
			}

			// The active column is drawn as a new checkbox each time, with the row's colour as
			// background.
			if (value instanceof Boolean) {
				Boolean b = (Boolean)value;
				JCheckBox cb = new JCheckBox();
				cb.setSelected(b);
				cb.setBackground(((PlaySummaryTableModel)mytable.getModel()).getRowColor(row));
				cb.setHorizontalAlignment(JCheckBox.CENTER);
				return cb;
			} else {
				// Center the statistics column
				if (column >= 2) {
					if (value instanceof String) {
						((JLabel)cell).setHorizontalAlignment(JLabel.CENTER);
					}
				}// end if
				if (value instanceof String) {
					((JLabel)cell).setVerticalAlignment(JLabel.TOP);
				}
				return cell;
			}// end else
		}// end method
	}// end inner class

	// ************** Methods that are called by other objects ***************/
	/** Check whether an instance exists and is visible */
	private static boolean isInstanceVisible() {
		if (me == null) {
			return false;
		}
		return me.isVisible();
	}// end method

	/** Bring the window to front if it is visible */
	public static void toFrontIfVisible() {
		if (isInstanceVisible()) {
			me.requestFocus();
			me.toFront();
		}
	}// end method

	/** Returns an instance of this object */
	public static PlaySummary getInstance(Play m) {
		// A new frame is built if none exists, or if language, theme hue or theme saturation
		// changed. Otherwise the existing frame is returned along with the data it read when it
		// was built.
		if (me == null || me.lang == null || !me.lang.equals(Config.getInstance().getLanguage()) || me.theme_hue != Config.getInstance().getThemeHue() || me.theme_sat != Config.getInstance().getThemeSaturation()
				|| (workspace != null && !workspace.equals(Config.getInstance().getSavePath()))) {
			// If language or look have been changed, reload everything
			destroyInstance();
			me = new PlaySummary(m);
		}
		return me;
	}// end method

	/** Interface: get notified about events the user triggers */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == selectgreen) {
			// Toggle selection of all green rows
			((PlaySummaryTableModel)mytable.getModel()).switchGreenSelection();
		}// end if

		if (e.getSource() == continue_practice) {
			// Disable selected rows and write to list only if desired by user
			if (((PlaySummaryTableModel)mytable.getModel()).isThereADisabledVocabulary()) {
				// Get list of deactivated vocabularies
				List<Integer> d = ((PlaySummaryTableModel)mytable.getModel()).getDeactivatedList();
				// At least one row must stay checked. If every row is unchecked, a message is
				// shown and the window stays open.
				if (d.size() < mytable.getRowCount()) {
					// Index 1 is the second combo box item, the write-to-file choice. Index 0
					// disables only for the next round.
					play.disableWordsAndWriteUpdatesVocabularyFile(d, disableOnlyNextRound.getSelectedIndex() == 1);
					setVisible(false);
					// Dropping the instance makes the next getInstance build a new frame that
					// reads fresh round data.
					destroyInstance();
				} else {
					JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_PLAY_SUMMARY_CANNOT_DISABLE_ALL));
				}
			}// if some is disabled
			else {
				// Just go on
				setVisible(false);
				destroyInstance();
			}
		}// end if
	}// end method

	public void setVisible(boolean b) {
		// fix for problem that the plug in the monitor doesn't affect screen number
		// ==> relocate frame otherwise it might jump to screen where last frame was closed
		if (!isVisible() && b && screen != Config.getCurrentScreen()) {
			setLocation(Config.getInstance().getLocationSmallerWindow(DEFAULT_WIDTH, DEFAULT_HEIGHT));
			screen = Config.getCurrentScreen();
		}
		super.setVisible(b);
	}// end method

	/** Catches keyboard events of this window */
	public void eventDispatched(AWTEvent event) {
		if (event instanceof KeyEvent && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent)event;

			// React on button pressed movements
			if (key.getID() == KeyEvent.KEY_PRESSED) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter acts as the continue button. The event is consumed so it is not
					// handled again elsewhere.
					continue_practice.doClick();
					key.consume();
				}
			}// end if
		}// end if
	}// end method

}// end class
