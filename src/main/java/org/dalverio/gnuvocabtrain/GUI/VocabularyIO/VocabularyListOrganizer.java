/*
 * Builds a single shared window that shows the vocabulary lists reported by MetaDataAndStatistics
 * in a table and writes new default languages and a category into the lists the user checks. The
 * table model keeps the live rows and a snapshot of them taken at the last apply. The user can
 * check rows, edit cells directly, or type values into the three text fields above the table. The
 * apply button rewrites each checked list's file with VocabularyReader and VocabularyWriter, then
 * updates MetaDataAndStatistics and the start panel. Keyboard shortcuts arrive through a
 * toolkit-wide key listener that the constructor adds and destroyInstance removes.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Accessibility.KeyInputObserver;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

/**
 * class VocabularListOrganizer<br>
 * <br>
 * interface to set standard settings for vocabulary lists, for example the
 * languages and the category<br>
 * <br>
 */
public class VocabularyListOrganizer extends IconizedJFrame implements AWTEventListener,
		ActionListener, MouseListener {
	private static final long serialVersionUID = -8896032691026954827L;
	/**
	 * The single live frame; null until getInstance builds it and again after destroyInstance.
	 */
	private static VocabularyListOrganizer me;

	/**
	 * Fixed size of the content panel; the header, info and button panels are sized as this width
	 * minus 20.
	 */
	private static final int DEFAULT_WIDTH = 585;
	private static final int DEFAULT_HEIGHT = 450;

	/**
	 * Language and theme values read when the frame was built; getInstance compares them with the
	 * current config to decide whether to rebuild.
	 */
	private int theme_hue;
	/**
	 * Screen the frame was last placed on; setVisible re-centres the frame only when the current
	 * screen differs.
	 */
	private int screen;
	private double theme_sat;
	private String lang;

	private GradientPanel content;
	private JLabel header;
	private JLabel info;
	private JTable mytable;
	private JPanel tablepanel;
	private JPanel buttonpanel;
	private JTextField lang1;
	private JTextField lang2;
	private JTextField category;
	private GradientButton apply;
	private GradientButton selectall;
	private GradientButton markselected;
	/**
	 * Start panel that is told to recheck and refresh its vocabulary file entries after each
	 * apply.
	 */
	private StartPanel mother;

	/**
	 * constructor
	 */
	private VocabularyListOrganizer(StartPanel mother) {
		super();
		this.mother = mother;
		// Registers this frame for every key event in the application, not just its own;
		// eventDispatched filters by visibility and focus, and destroyInstance must remove the
		// listener again.
		this.getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

		// Snapshot of the settings that getInstance compares against to detect a language or theme
		// change.
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();

		// laying out
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		GroupLayout gl = new GroupLayout(content);
		content.setLayout(gl);
		gl.setAutoCreateGaps(true);
		gl.setAutoCreateContainerGaps(true);

		// A null layout means each child below needs explicit bounds or it is not drawn; the fixed
		// 65 pixel height fits two 25 pixel rows at y 5 and 35.
		buttonpanel = new JPanel();
		buttonpanel.setOpaque(false);
		buttonpanel.setLayout(null);
		buttonpanel.setSize(DEFAULT_WIDTH - 20, 65);
		buttonpanel.setPreferredSize(new Dimension(DEFAULT_WIDTH - 20, 65));
		buttonpanel.setMaximumSize(new Dimension(DEFAULT_WIDTH - 20, 65));
		buttonpanel.setMinimumSize(new Dimension(DEFAULT_WIDTH - 20, 65));

		JLabel labLang1 = new JLabel(Language.getInstance().getText(
				Language.DEFAULT_LANGUAGE_1));
		JLabel labLang2 = new JLabel(Language.getInstance().getText(
				Language.DEFAULT_LANGUAGE_2));
		JLabel labCat = new JLabel(Language.getInstance().getText(Language.CATEGORY));
		labLang1.setHorizontalAlignment(SwingConstants.RIGHT);
		labLang2.setHorizontalAlignment(SwingConstants.RIGHT);
		labCat.setHorizontalAlignment(SwingConstants.RIGHT);
		// The second-language label starts at x 0 but is 345 wide and right-aligned, so its text
		// ends just left of the lang2 field at x 355.
		labLang1.setBounds(0, 5, 80, 25);
		labCat.setBounds(0, 35, 80, 25);
		labLang2.setBounds(0, 5, 345, 25);

		lang1 = new JTextField();
		lang1.addMouseListener(this);
		lang1.setBounds(90, 5, 175, 25);
		lang2 = new JTextField();
		lang2.addMouseListener(this);
		category = new JTextField();
		category.addMouseListener(this);
		category.setBounds(90, 35, 175, 25);
		lang2.setBounds(355, 5, 175, 25);
		apply = new GradientButton(Language.getInstance().getText(
				Language.GUI_VOCABULARY_LIST_BUTTON_DO));
		apply.setBounds(355, 35, 175, 25);
		apply.addActionListener(this);
		// Pressing Enter in a text field fires an action that actionPerformed uses to move focus
		// along lang1, lang2, category and then apply.
		lang1.addActionListener(this);
		lang2.addActionListener(this);
		category.addActionListener(this);

		buttonpanel.add(labLang1);
		buttonpanel.add(labCat);
		buttonpanel.add(labLang2);
		buttonpanel.add(lang1);
		buttonpanel.add(lang2);
		buttonpanel.add(category);
		buttonpanel.add(apply);

		// laying out the tableview
		// columns
		String[] columns = {
				Language.getInstance().getText(
						Language.GUI_VOCABULARY_EDITOR_MENU_VOCABULARY_LIST),
				Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1),
				Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2),
				Language.getInstance().getText(Language.CATEGORY),
				Language.getInstance().getText(
						Language.GUI_VOCABULARY_LIST_ORGANIZER_TABLE_HEADER_APPLY_ON_THIS_LIST) };

		// data
		Object[][] data = new Object[MetaDataAndStatistics.getInstance()
				.getStatistics().keySet().size()][];
		// Assumes the sorted list has as many entries as the statistics map has keys, since the
		// array was sized by the key set.
		int i = 0;
		for (ListMetaInformation stat : MetaDataAndStatistics.getInstance()
				.getStatisticsAsAlphabeticallySortedList()) {
			String lang1 = stat.getLang1();
			String lang2 = stat.getLang2();
			String cat = stat.getCategory();
			// A missing language or category, or the text "null", is shown as an empty cell.
			if (lang1 == null || lang1.equals("null"))
				lang1 = "";
			if (lang2 == null || lang2.equals("null"))
				lang2 = "";
			if (cat == null || cat.equals("null"))
				cat = "";
			// Each row has six slots: name, language 1, language 2, category, the apply checkbox,
			// and the file name; the model reports only five columns, so the file name stays
			// hidden.
			Object[] row = { stat.getListName(), lang1, lang2, cat,
					new Boolean(false), stat.getVocabularyListFileName() };
			data[i] = row;
			i++;
		}

		// table
		mytable = new JTable();
		// The model stores this same data array and clones each row into its snapshot at
		// construction.
		mytable.setModel(new VocabularyListOrganizerTableModel(columns, data));
		tablepanel = new JPanel();
		tablepanel.setLayout(new BorderLayout());
		tablepanel.add(new JScrollPane(mytable), BorderLayout.CENTER);
		// Must run after the table is wrapped in the scroll pane, because only then is the parent
		// the viewport; it paints the empty area below the rows like the table.
		mytable.getParent().setBackground(mytable.getBackground());

		mytable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JTableHeader theader = mytable.getTableHeader();
		theader.setBackground(Theme.getTableHeaderBackground());
		theader.setFont(Fonts.getFontBold());
		((DefaultTableCellRenderer) theader.getDefaultRenderer())
				.setHorizontalAlignment(SwingConstants.LEFT);
		theader.setReorderingAllowed(false);

		// Column 4 holds only the checkbox, so it is fixed at 75 pixels; the four text columns get
		// only a minimum width and share the rest.
		mytable.getColumnModel().getColumn(4).setMinWidth(75);
		mytable.getColumnModel().getColumn(4).setMaxWidth(75);
		for (int i1 = 0; i1 <= 3; i1++)
			mytable.getColumnModel().getColumn(i1).setMinWidth(75);

		// GUI
		setContentPane(content);
		// The content panel has a fixed preferred size, so packing before the remaining components
		// are added still yields the final frame size used for location and minimum size.
		pack();
		setTitle(Language.getInstance().getText(
				Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		setResizable(true);

		// Closing the window destroys the singleton instead of only hiding it, so the next
		// getInstance builds fresh table data.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				doCancel();
			}
		});

		JPanel headerpanel = new JPanel();
		headerpanel.setPreferredSize(new Dimension(DEFAULT_WIDTH - 20, 30));
		headerpanel.setMaximumSize(new Dimension(DEFAULT_WIDTH - 20, 30));
		headerpanel.setMinimumSize(new Dimension(DEFAULT_WIDTH - 20, 30));
		headerpanel.setLayout(null);
		headerpanel.setOpaque(false);
		header = new JLabel();
		header.setText(Language.getInstance().getText(
				Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
		info = new JLabel(Language.getInstance().getText(
				Language.GUI_VOCABULARY_LIST_ORGANIZER_INFO));
		info.setFont(Fonts.getFontNormal());
		info.setPreferredSize(new Dimension(DEFAULT_WIDTH - 20, 70));
		info.setMaximumSize(new Dimension(DEFAULT_WIDTH - 20, 70));
		info.setMinimumSize(new Dimension(DEFAULT_WIDTH - 20, 70));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(0, 0, 400, 25);
		headerpanel.add(header);

		// select all
		selectall = new GradientButton("A");
		// Both small buttons sit at the right edge of the null-layout header panel: select all at
		// 585-75 = 510 and mark selected at 585-45 = 540.
		selectall.setBounds(DEFAULT_WIDTH - 75, 0, 25, 25);
		selectall.setFont(new Font("Arial", Font.BOLD, 10));
		selectall.addActionListener(this);
		selectall.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance()
				.getText(Language.GUI_VOCABULARY_LIST_TOOLTIP_SELECT_ALL)));
		headerpanel.add(selectall);

		// toggle select selected
		markselected = new GradientButton("");
		markselected.setBounds(DEFAULT_WIDTH - 45, 0, 25, 25);
		markselected.addActionListener(this);
		markselected.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance()
				.getText(Language.GUI_VOCABULARY_LIST_TOOLTIP_MARK_SELECTED)));
		headerpanel.add(markselected);

		// If an icon URL cannot be converted, the error is passed to ErrorHandler and the buttons
		// keep only their text.
		try {
			markselected.setIcon(new ImageIcon(Media.class.getResource(
					"activate_small.png").toURI().toURL()));
			apply.setIcon(new ImageIcon(Media.class
					.getResource("filesave_small.png").toURI().toURL()));
		} catch (MalformedURLException e1) {
			ErrorHandler.getInstance().addError(e1);
		} catch (URISyntaxException e2) {
			ErrorHandler.getInstance().addError(e2);
		}

		// build layout
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		// All four panels are stacked in one column: horizontally they share a parallel group, and
		// vertically each gets its own row in the order header, info, buttons, table.
		hGroup.addGroup(gl.createParallelGroup().addComponent(headerpanel)
				.addComponent(info).addComponent(buttonpanel).addComponent(tablepanel));
		gl.setHorizontalGroup(hGroup);

		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
				headerpanel));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(info));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonpanel));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(tablepanel));
		gl.setVerticalGroup(vGroup);

		// location
		setLocation((int) Config.getInstance().getLocationVocabularyEditor(getSize())
				.getX(), (int) Config.getInstance().getLocationVocabularyEditor(
				getSize()).getY());
		// The packed size becomes the minimum, so the frame can grow but never shrink below its
		// layout.
		setMinimumSize(getSize());

		// keyinputobserver
		KeyInputObserver.setInstance(this);
	}

	/**
	 * Method getInstance Returns an instance of VocabularyListOrganizer<br>
	 * 
	 * @param mother the start panel
	 * @return VocabularyListOrganizer
	 */
	public static VocabularyListOrganizer getInstance(StartPanel mother) {
		// Reuses the existing frame unless the interface language, theme hue or theme saturation
		// changed since it was built. In that case the old frame and its key listener are
		// released, and a new frame is built with labels and colours from the current config.
		if (VocabularyListOrganizer.me == null)
			VocabularyListOrganizer.me = new VocabularyListOrganizer(mother);
		if (!VocabularyListOrganizer.me.lang.equals(Config.getInstance().getLanguage())
				|| VocabularyListOrganizer.me.theme_hue != Config.getInstance()
						.getThemeHue()
				|| VocabularyListOrganizer.me.theme_sat != Config.getInstance()
						.getThemeSaturation()) {
			// the old frame is released first
			destroyInstance();
			VocabularyListOrganizer.me = new VocabularyListOrganizer(mother);
		}
		return VocabularyListOrganizer.me;
	}

	/**
	 * Receives key events from the whole application, acting only while this frame is showing and
	 * focused. Ctrl+Enter, Ctrl+A and Ctrl+S click apply, select all and mark selected. Ctrl plus
	 * a digit is forwarded to the accessibility tool box if enabled. Each handled key is consumed
	 * so it does not also reach the focused component.
	 */
	public void eventDispatched(AWTEvent event) {
		if ((event instanceof KeyEvent) && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent) event;
			// Only key-pressed events with Ctrl held are handled; plain typing in the text fields
			// passes through untouched.
			if (key.getID() == KeyEvent.KEY_PRESSED && key.isControlDown())
				switch (key.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					apply.doClick();
					key.consume();
					break;
				case KeyEvent.VK_A:
					selectall.doClick();
					key.consume();
					break;
				case KeyEvent.VK_S:
					markselected.doClick();
					key.consume();
					break;
				case KeyEvent.VK_NUMPAD0:
				case KeyEvent.VK_NUMPAD1:
				case KeyEvent.VK_NUMPAD2:
				case KeyEvent.VK_NUMPAD3:
				case KeyEvent.VK_NUMPAD4:
				case KeyEvent.VK_NUMPAD5:
				case KeyEvent.VK_NUMPAD6:
				case KeyEvent.VK_NUMPAD7:
				case KeyEvent.VK_NUMPAD8:
				case KeyEvent.VK_NUMPAD9:
				case KeyEvent.VK_0:
				case KeyEvent.VK_1:
				case KeyEvent.VK_2:
				case KeyEvent.VK_3:
				case KeyEvent.VK_4:
				case KeyEvent.VK_5:
				case KeyEvent.VK_6:
				case KeyEvent.VK_7:
				case KeyEvent.VK_8:
				case KeyEvent.VK_9:
					// Main-row digit codes are 48 to 57 and numpad codes 96 to 105, so subtracting
					// 48 or 96 yields the digit. For example, NUMPAD3 (99) minus 96 gives shortcut
					// 3.
					if (Config.getInstance().getAccessibilityBox()) {
						if (Config.getInstance().shortcutPressed(key.getKeyCode())) {
							// 0-9
							if (key.getKeyCode() <= 57)
								AccessibilityToolBox.getInstance().shortcutPressed(
										key.getKeyCode() - 48);
							else
								AccessibilityToolBox.getInstance().shortcutPressed(
										key.getKeyCode() - 96);
						}
					}
					// Ctrl plus a digit is consumed even when the tool box is off or the shortcut
					// is not configured.
					key.consume();
					break;
				}
		}
	}

	/**
	 * method destroyInstance<br>
	 * <br>
	 * destroys the VocabularyListOrganizer<br>
	 * <br>
	 */
	public static void destroyInstance() {
		// The frame is released, and the next getInstance call builds a fresh one.
		if (me != null && me.isVisible())
			me.setVisible(false);
		// Hides the frame, detaches the toolkit key listener added in the constructor and disposes
		// the frame. Clearing me makes the next getInstance build a new frame.
		if (me != null) {
			me.getToolkit().removeAWTEventListener(me);
			me.dispose();
		}
		me = null;
	}

	/**
	 * method doCancel<br>
	 * <br>
	 * hides the JFrame and destroys its instance after cancel<br>
	 * <br>
	 */
	private void doCancel() {
		// Invoked from windowClosing; the frame is hidden first, and destroyInstance then finds it
		// invisible.
		setVisible(false);
		destroyInstance();
	}

	public void actionPerformed(ActionEvent e) {
		// select all
		if (e.getSource() == selectall)
			mytable.selectAll();

		// mark selected
		if (e.getSource() == markselected) {
			// Toggles the checkbox of all selected rows to the opposite of the first selected row.
			// For example, if rows 2 (checked) and 5 (unchecked) are selected, pre is true and
			// both become unchecked. Unchecking a row also restores its snapshot values through
			// the model.
			boolean pre = false;
			if (mytable.getSelectedRowCount() > 0)
				pre = (Boolean) mytable.getValueAt(mytable.getSelectedRow(), 4);
			for (int row : mytable.getSelectedRows()) {
				((VocabularyListOrganizerTableModel) mytable.getModel()).setValueAt(
						new Boolean(!pre), row, 4);
			}
		}

		// enter moves the focus to the next field
		if (e.getSource() == lang1)
			lang2.requestFocus();
		if (e.getSource() == lang2)
			category.requestFocus();
		if (e.getSource() == category)
			apply.requestFocus();

		// do
		if (e.getSource() == apply) {
			// The button is disabled for the duration of the loop and re-enabled with its original
			// label afterwards.
			apply.setEnabled(false);
			apply.setText(Language.getInstance().getText(
					Language.GUI_VOCABULARY_LIST_ORGANIZER_DOING));
			// iterate through table rows
			for (int i = 0; i < ((VocabularyListOrganizerTableModel) mytable.getModel())
					.getData().length; i++) {
				// list name must be set
				if (((VocabularyListOrganizerTableModel) mytable.getModel()).getData()[i][0] != null
						&& ((String) ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getData()[i][0]).length() > 0) {
					// For a checked row with a name, each text field that is not empty overwrites
					// its column only when the cell still equals the snapshot. For example, a cell
					// and snapshot of "English" with lang1 "German" becomes "German", but a cell
					// edited to "French" in the table keeps "French".
					if (((Boolean) ((VocabularyListOrganizerTableModel) mytable
							.getModel()).getData()[i][4]).booleanValue()) {
						// overwrite
						if (lang1.getText().length() > 0
								&& ((((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 1) != null
										&& ((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][1] != null && ((String) ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 1))
										.equals(((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][1])) || (((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 1) == null && ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getCopyData()[i][1] == null)))
							((VocabularyListOrganizerTableModel) mytable.getModel())
									.setValueAt(lang1.getText(), i, 1);
						if (lang2.getText().length() > 0
								&& ((((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 2) != null
										&& ((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][2] != null && ((String) ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 2))
										.equals(((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][2])) || (((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 2) == null && ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getCopyData()[i][2] == null)))
							((VocabularyListOrganizerTableModel) mytable.getModel())
									.setValueAt(lang2.getText(), i, 2);
						if (category.getText().length() > 0
								&& ((((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 3) != null
										&& ((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][3] != null && ((String) ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 3))
										.equals(((VocabularyListOrganizerTableModel) mytable
												.getModel()).getCopyData()[i][3])) || (((VocabularyListOrganizerTableModel) mytable
										.getModel()).getValueAt(i, 3) == null && ((VocabularyListOrganizerTableModel) mytable
										.getModel()).getCopyData()[i][3] == null)))
							((VocabularyListOrganizerTableModel) mytable.getModel())
									.setValueAt(category.getText(), i, 3);

						// re-write the VocabularyList

						// get listname
						String listName = ((String) ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getValueAt(i, 0));
						// get lang1
						String lang1 = ((String) ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getValueAt(i, 1));
						// get lang2
						String lang2 = ((String) ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getValueAt(i, 2));
						// get category
						String cat = ((String) ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getValueAt(i, 3));

						// The file name comes from the hidden sixth slot of the row, not from the
						// displayed list name.
						String listFileName = ((VocabularyListOrganizerTableModel) mytable
								.getModel()).getFilename(i);

						// Lists whose file is not under the save path's vocabulary folder are
						// skipped without a message, though their edited cells stay in the table.
						File f = new File(Config.getInstance().getSavePath()
								+ "/vocabulary/" + listFileName + ".txt");

						// write if existent
						if (f.exists()) {
							// read the file
							VocabularyList vl = new VocabularyReader().read(f);

							// re-writing
							VocabularyWriter.writeFile(listFileName,
									VocabularyAdapter.vocabularyCardsToWriteMap(vl
											.getList()), lang1, lang2, cat, listName);

							// update MetaDataAndStatistics
							MetaDataAndStatistics.getInstance().fileChanged(listFileName,
									vl.getList().size(), cat, lang1, lang2, listName);

						}

					}
				}
			}
			((VocabularyListOrganizerTableModel) mytable.getModel()).rebuildCopyData();
			// Runs after rebuildCopyData on purpose: unchecking a row restores columns 1 to 3 from
			// the snapshot, so the snapshot must already hold the new values or they would be
			// reverted.
			for (int i = 0; i < ((VocabularyListOrganizerTableModel) mytable.getModel())
					.getData().length; i++) {
				((VocabularyListOrganizerTableModel) mytable.getModel()).setValueAt(
						new Boolean(false), i, 4);
			}
			// Restores the label that was replaced by the in-progress text at the start of apply.
			apply.setText(Language.getInstance().getText(
					Language.GUI_VOCABULARY_LIST_BUTTON_DO));
			apply.setEnabled(true);

			// check for existing vocabulary files
			mother.checkForExistingVocfiles();

			// refresh entries
			mother.updateVocFilesEntries();
		}

	}

	/**
	 * class VocabularyListOrganizerTableModel<br>
	 * <br>
	 * table model for the vocabulary list organizer<br>
	 * <br>
	 * <br>
	 */
	@SuppressWarnings("unchecked")
	private class VocabularyListOrganizerTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -4501954235327121159L;
		/**
		 * Live rows of six slots each; the array is shared with the constructor's caller, not
		 * copied.
		 */
		private Object[][] data;
		private String[] columnNames;
		/**
		 * Snapshot of the rows taken at construction and after each apply. Each row array is
		 * cloned but its elements are shared; since strings and Booleans are not modified in
		 * place, the snapshot still keeps the old values.
		 */
		private Object[][] copyData;

		/**
		 * constructor
		 * 
		 * @param columNames
		 * @param tabledata
		 */
		public VocabularyListOrganizerTableModel(String[] columNames, Object[][] tabledata) {
			// Rows and column names are stored as given, then the snapshot is taken so unchecking
			// a row can restore its starting values.
			data = tabledata;
			columnNames = columNames;
			rebuildCopyData();
		}

		/**
		 * Method getData Returns the data<br>
		 * 
		 * @return tabledata
		 */
		public Object[][] getData() {
			return data;
		}

		/**
		 * Method getCopyData Returns the copy of the data<br>
		 * 
		 * @return copyData
		 */
		public Object[][] getCopyData() {
			return copyData;
		}

		/**
		 * Method rebuildCopyData re-builds copyData after a change<br>
		 * <br>
		 */
		public void rebuildCopyData() {
			// Rebuilds the snapshot from the current rows; getCopyData returns this array itself,
			// so callers see the new snapshot.
			copyData = new Object[data.length][];
			for (int i = 0; i < data.length; i++) {
				copyData[i] = data[i].clone();
			}
		}

		/**
		 * tablemodel stuff
		 */
		public String getColumnName(int column) {
			// A leading space pads the header text away from the left-aligned header border.
			return " " + columnNames[column];
		}

		/**
		 * Method getFilename Returns the filename <br>
		 * 
		 * @param row the row
		 * @return String
		 */
		public String getFilename(int row) {
			// Reads the sixth slot, which getValueAt and getColumnCount never expose.
			return (String) data[row][5];
		}

		/**
		 * Boolean makes JTable render and edit column 4 as a checkbox; the four text columns
		 * report JLabel.
		 */
		public Class getColumnClass(int column) {
			switch (column) {
			case 0:
				return JLabel.class;
			case 1:
				return JLabel.class;
			case 2:
				return JLabel.class;
			case 3:
				return JLabel.class;
			case 4:
				return Boolean.class;
			default:
				return Object.class;
			}
		}

		/**
		 * Text columns show null or the literal text "null" as an empty string, so this never
		 * returns null for columns 0 to 3; column 4 returns the stored Boolean.
		 */
		public Object getValueAt(int row, int column) {
			// get the row data
			Object[] record = data[row];

			// return column entry
			switch (column) {
			case 0:
				if (record[0] != null && !((String) record[0]).equals("null"))
					return record[0];
				else
					return "";
			case 1:
				if (record[1] != null && !((String) record[1]).equals("null"))
					return record[1];
				else
					return "";
			case 2:
				if (record[2] != null && !((String) record[2]).equals("null"))
					return record[2];
				else
					return "";
			case 3:
				if (record[3] != null && !((String) record[3]).equals("null"))
					return record[3];
				else
					return "";
			case 4:
				return record[4];
			default:
				return new Object();
			}
		}

		public int getRowCount() {
			return data.length;
		}

		/**
		 * Five visible columns; the file name in slot 5 is kept out of the view.
		 */
		public int getColumnCount() {
			return 5;
		}

		/**
		 * The list name in column 0 cannot be edited; languages, category and the checkbox can.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column > 0)
				return true;
			else
				return false;
		}

		/**
		 * Stores a value and keeps the checkbox in step. Any text edit checks the row, and
		 * unchecking restores columns 1 to 3 from the snapshot. Because one change can alter other
		 * columns, columns 1 to 4 are all refreshed. Text may arrive as a JLabel or as a String
		 * from apply.
		 */
		public void setValueAt(Object value, int row, int column) {
			// get the row data
			Object[] record = data[row];

			// store the data regarding what to fill in
			switch (column) {
			case 0:
			case 1:
			case 2:
			case 3:
				// The JLabel branch takes its text; any other value is cast to String.
				String s = null;
				if (value instanceof JLabel) {
					if (value != null && ((JLabel) value).getText() != null) {
						s = ((JLabel) value).getText();
					}
				} else {
					if (value != null && ((String) value) != null) {
						s = (String) value;
					}
				}
				// getValueAt shows "null" as empty, so entering that word is stored as "Null" to
				// stay visible.
				if (s.equals("null"))
					s = "Null";
				record[column] = s;
				// Any text change checks the row, so applying values from the text fields also
				// leaves the row checked.
				record[4] = new Boolean(true);
				break;
			case 4:
				// Only unchecking triggers a reset; checking keeps the current cell values.
				Boolean b = (Boolean) value;
				record[column] = b;
				// when unchecked, restore the original values
				if (b == false) {
					// reset values
					record[1] = copyData[row][1];
					// The name in column 0 is not restored; it cannot be edited in the table.
					record[2] = copyData[row][2];
					record[3] = copyData[row][3];
				}
				break;
			default:
				System.out.println("invalid index");
			}

			// write back
			data[row] = record;

			// fire change in all columns
			fireTableCellUpdated(row, 1);
			fireTableCellUpdated(row, 2);
			fireTableCellUpdated(row, 3);
			fireTableCellUpdated(row, 4);
		}

	}

	/**
	 * When a hidden frame is shown, it is moved only if the current screen changed since it was
	 * last placed. The accessibility tool box, if enabled in the config, is shown and hidden along
	 * with this frame.
	 */
	public void setVisible(boolean b) {
		// re-locate
		if (!this.isVisible() && b) {
			if (screen != Config.getCurrentScreen()) {
				setLocation((int) Config.getInstance().getLocationVocabularyEditor(
						getSize()).getX(), (int) Config.getInstance()
						.getLocationVocabularyEditor(getSize()).getY());
				screen = Config.getCurrentScreen();
			}
		}
		// The relocation check runs before the superclass call because isVisible is still false at
		// that point.
		super.setVisible(b);

		// show / hide the Accessibility Box
		if (b) {
			if (Config.getInstance().getAccessibilityBox()
					&& !AccessibilityToolBox.getInstance().isVisible()) {
				AccessibilityToolBox.getInstance().setVisible(true);
			}
		} else {
			// disable Accessibility Box
			if (Config.getInstance().getAccessibilityBox()
					&& AccessibilityToolBox.getInstance().isVisible())
				AccessibilityToolBox.getInstance().setVisible(false);
		}
	}

	/**
	 * The exact-class check means only plain JTextField instances, not subclasses, are reported to
	 * KeyInputObserver.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getSource().getClass() == JTextField.class)
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}

	/**
	 * Required by MouseListener; entering, exiting and releasing need no handling here.
	 */
	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent e) {
		if (e.getSource().getClass() == JTextField.class)
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
	}

	public void mouseReleased(MouseEvent arg0) {
	}

}
