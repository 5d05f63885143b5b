/*
 * Shows a window for editing one vocabulary list: the list file is read into a table panel, the
 * user adds, deletes, activates, flips and searches entries, and the list is written back along
 * with its metadata. A single static instance is handed out by getInstance. Switching to another
 * list or creating one replaces that instance through requestNewInstance, then calls
 * vocabularyFileChanged and addListsToMenu on the replacement before showing it. Menu items,
 * buttons and language-form controls all report to actionPerformed, which picks a branch by event
 * source, and a toolkit-wide key listener maps Ctrl shortcuts onto those same controls through
 * doClick. The changes counter decides whether closing or switching lists first asks to save.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.Accessibility.KeyInputObserver;
import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VETablePanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VocabularyTableEntry;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.BackupVocabulary;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.VocabularyNode;

/**
 * GUI Tool to edit vocabulary entries and manage vocabulary lists.
 */
public class VocabularyEditor extends IconizedJFrame implements ActionListener,
		FocusListener, ComponentListener, AWTEventListener, MouseListener {

	private static final long serialVersionUID = 2038588313425048908L;
	//References to itself, the parent gui, or other gui boxes.
	private static VocabularyEditor me;
	private JPanel content;
	/**
	 * Static, so each constructor run replaces the table panel that every instance and every later
	 * method call reaches, including doSaveOperation on an instance that has already been
	 * replaced.
	 */
	private static VETablePanel mytable;
	private JLabel header;
	private GradientButton delete, save, selall, imp, selselected, addvoc, clearsearch, selflip, message;
	private StartPanel mother;
		
	//Needed data for working.
	private static String filename, listname;
	/**
	 * A fresh instance always starts with firststart true, so the constructor takes its hidden
	 * branch and then clears the flag. After that, each hidden-to-shown transition in setVisible
	 * resets changes and rebuilds the list menu; isVisible mirrors the last value passed to
	 * setVisible.
	 */
	private boolean firststart = true, isVisible; // Only true on first start of the program.
	private int sort = 0;
	/**
	 * Only ever incremented or set to zero. A positive value makes vl_exit, saveChangesBefore and
	 * the statistics-reset question in doSaveOperation ask the user, and the window-closing
	 * listener tests it against zero.
	 */
	private int changes; //Changes counter, incremented via incrementChanges().
	
	//Constants.
	public static final int DEFAULT_HEIGHT = 465;
	public static final int DEFAULT_WIDTH = 965;
	
	//Selected values
	private int[] lastselectedrows;
	
	//Searchfield
	private JTextField search;
	
	//Interface.
	private IconizedJFrame setlanguages; //Language Form
	/**
	 * Used both as the language form's preferred size and as the size passed to Config when
	 * placing that form relative to this editor.
	 */
	private int SETLANGUAGES_SIZE_X = 310, SETLANGUAGES_SIZE_Y = 305; //Dimension of language form.
	private GradientButton setlang_cancel, setlang_ok; //Buttons of translation form.
	private JTextField tf_l1, tf_l2, tf_category;
	/**
	 * Set only when the language form is confirmed. Once both are non-null, doSaveOperation writes
	 * them to the file and metadata instead of the trimmed column headers.
	 */
	private String overwritten_lang1_name, overwritten_lang2_name; //Overwritten languages.
	/**
	 * Raised by vocabularyFileChanged when the file is missing or its languages are rejected. The
	 * next setVisible(true) then opens the language form, and setLanguages clears the flag.
	 */
	private boolean showSetLanguages = false;
	/**
	 * Filled from the file in vocabularyFileChanged or from the language form, and passed
	 * unchanged to the metadata and the writer; it may stay null.
	 */
	private String category = null;
	private JCheckBox setlang_remember_settings;
	//File mapping/Dropdown-menu
	private Map<JMenuItem,ListMetaInformation> fileMapping;
	//Screen change
	private int screen;
	
	//Menu
	private JMenuBar menubar;
	private JMenu menu_voclist, submenu_voclists, importexport, help;
	private JMenuItem vl_new, vl_search, vl_delete, vl_setlang, vl_just_save, vl_save_n_exit, vl_rename, vl_exit, 
		imp_imp_list, imp_imp_voc, imp_print, imp_exp, help_hints, help_didactic;

	/**
	 * Private, and reached only through getInstance or requestNewInstance. Fields are built in
	 * dependency order: mother must be set before addListsToMenu walks its tree, and the menus
	 * must exist before the window listener and key handler click them.
	 */
	private VocabularyEditor(StartPanel mother) {
		this.mother = mother;
		
		// Registers for key events from the whole application, not just this frame. Each new
		// instance adds its own registration, so eventDispatched filters on visible and active.
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
				
		//Initialize Menu.
		menubar = new JMenuBar();
		menu_voclist = new JMenu(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_VOCABULARY_LIST));;
		menu_voclist.add( vl_new = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_NEW_VOCLIST)) );
		vl_new.setMnemonic('N');
		submenu_voclists = new JMenu(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_EDIT_ANOTHER_VOCLIST));
		submenu_voclists.setMnemonic('A');
		submenu_voclists.setOpaque(true);
		// Needs both mother and submenu_voclists, which are assigned just above; called any
		// earlier, it would dereference null.
		addListsToMenu();
		menu_voclist.add(submenu_voclists);
		menu_voclist.add( vl_search = new JMenuItem( Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SEARCH_IN_ALL_LISTS) ));
		menu_voclist.add( vl_rename = new JMenuItem( Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_RENAME_LIST) ));
		menu_voclist.add( vl_delete = new JMenuItem( Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_DELETE_LIST) ));
		menu_voclist.addSeparator(); //#######################################
		menu_voclist.add( vl_setlang = new JMenuItem( Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES) ));
		vl_setlang.setMnemonic('L');
		menu_voclist.addSeparator(); //#######################################
		menu_voclist.add( vl_just_save = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SAVE)));
		vl_just_save.setMnemonic('S');
		menu_voclist.setMnemonic('V');
		menu_voclist.add( vl_save_n_exit = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SAVE_CLOSE)));
		menu_voclist.add( vl_exit = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_CLOSE_WITHOUT_SAVING)));
		importexport = new JMenu(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_IMPORT_EXPORT));
		importexport.setMnemonic('I');
		importexport.add( imp_imp_list = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_IMPORT_WHOLE_LIST)));
		importexport.add( imp_imp_voc = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_IMPORT_WORDS_FROM_LIST)));
		importexport.addSeparator(); //#######################################
		importexport.add( imp_exp = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_EXPORT_LIST)));
		importexport.addSeparator(); //#######################################
		importexport.add( imp_print = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_CREATE_PRINTER_FRIENDLY_FILE)));
		help = new JMenu(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_EXPORT_HELP));
		help.add( help_hints = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_EXPORT_HELP_SHOW_HINTS)));
		help.setMnemonic('H');
		help.add( help_didactic = new JMenuItem(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HELP_DIDACTIC_GUIDELINE_TITLE)));
		// Every fixed menu item reports here. The per-list entries built by addListsToMenu reach
		// actionPerformed too, through its final JMenuItem branch.
		vl_new.addActionListener(this);
		vl_search.addActionListener(this);
		vl_rename.addActionListener(this);
		vl_delete.addActionListener(this);
		vl_setlang.addActionListener(this);
		vl_just_save.addActionListener(this);
		vl_save_n_exit.addActionListener(this);
		vl_exit.addActionListener(this);
		imp_imp_list.addActionListener(this);
		imp_imp_voc.addActionListener(this);
		imp_exp.addActionListener(this);
		help_hints.addActionListener(this);
		help_didactic.addActionListener(this);
		imp_print.addActionListener(this);
		
		//Mark screens
		screen = Config.getCurrentScreen();
		
		//Add icons.
		try {
			// Icons load as resources beside Media. Any failure, including a resource that is
			// absent, is logged to ErrorHandler, and the remaining items in this block keep no
			// icon.
			vl_new.setIcon(new ImageIcon(Media.class.getResource("add_small.png").toURI().toURL()));
			vl_search.setIcon(new ImageIcon(Media.class.getResource("search_small.png").toURI().toURL()));
			vl_rename.setIcon(new ImageIcon(Media.class.getResource("rename.png").toURI().toURL()));
			vl_delete.setIcon(new ImageIcon(Media.class.getResource("translate_wrong_and_delete_small.png").toURI().toURL()));
			vl_setlang.setIcon(new ImageIcon(Media.class.getResource("setlang_small.png").toURI().toURL()));
			submenu_voclists.setIcon(new ImageIcon(Media.class.getResource("edit.png").toURI().toURL()));
			vl_just_save.setIcon(new ImageIcon(Media.class.getResource("filesave_small.png").toURI().toURL()));
			vl_exit.setIcon(new ImageIcon(Media.class.getResource("exit_small.png").toURI().toURL()));
			vl_save_n_exit.setIcon(new ImageIcon(Media.class.getResource("filesave_small.png").toURI().toURL()));
			help_hints.setIcon(new ImageIcon(Media.class.getResource("info_small.png").toURI().toURL()));
			help_didactic.setIcon(new ImageIcon(Media.class.getResource("info_small.png").toURI().toURL()));
			imp_imp_list.setIcon(new ImageIcon(Media.class.getResource("import_small.png").toURI().toURL()));
			imp_imp_voc.setIcon(new ImageIcon(Media.class.getResource("start_and_import_from_other_list_small.png").toURI().toURL()));
			imp_exp.setIcon(new ImageIcon(Media.class.getResource("export_small.png").toURI().toURL()));
			imp_print.setIcon(new ImageIcon(Media.class.getResource("export_html.png").toURI().toURL()));
		} catch (Exception e) {
			ErrorHandler.getInstance().addError(e);
		}
		
		menubar.add(menu_voclist);
		menubar.add(importexport);
		menubar.add(help);
		setJMenuBar(menubar);
		
		//KeyInputObserver
		KeyInputObserver.setInstance(this);

		//Initialize JPanel
		content = new GradientPanel();
		
		//Use GroupLayout.
		GroupLayout gl = new GroupLayout(content);
		content.setLayout(gl);
		gl.setAutoCreateGaps(true);
		gl.setAutoCreateContainerGaps(true);
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		
		// componentResized positions the search field, clear button, select-all button and warning
		// button by hand; it can already fire during pack below, before those fields exist.
		addComponentListener(this);
		
		//Set Visible
		if (firststart) {setVisible(false); firststart = false;}
		else setVisible(true);
		
		//Set dimensions.
		content.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		setTitle(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_TITLE));
		setContentPane(content);
		
		// Sizes the frame from the content's preferred size, 965x465 plus the menu bar and
		// decorations; that packed size is used for placement here and becomes the minimum size
		// further down.
		pack();
				
		// Config computes the position from the window size; setVisible repeats this when the
		// window is shown on a different screen.
		setLocation(Config.getInstance().getLocationVocabularyEditor(getSize()).x, Config.getInstance().getLocationVocabularyEditor(getSize()).y);		
		
		setResizable(true);
		
		// The frame never closes itself, and the listener below decides between asking the user
		// and simply hiding.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			  public void windowClosing(WindowEvent we) {
				  // With unsaved changes the window is made visible again and vl_exit is clicked,
				  // so the user gets the yes, cancel, or save-and-close question instead of a
				  // silent hide.
				  if (changes != 0) {
					  setVisible(true);
					  vl_exit.doClick();
				  } else setVisible(false);
		      }
		});
		
		// First initialization of the flip button.
		selflip = new GradientButton(
				Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_FLIP));

		// First initialization of vocabulary file and corresponding list name.
		String ln = null;
		// mother.getFilename or the metadata lookup can yield null; the NullPointerException is
		// swallowed and ln stays null.
		try {
			filename = mother.getFilename();
			ln = MetaDataAndStatistics.getInstance().getMetaInformation(filename).getListName();
		} catch (NullPointerException npe) {} //empty or null lists can occur here.
		// When no list name was found, the static listname becomes the localized unnamed text; the
		// header below reads listname, not ln.
		if (ln == null) {
			listname = Language.getInstance().getText(Language.UNNAMED);
			ln = listname;
		}

		// Headline.
		header = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HEADER)+" ("+listname+")");
		// Buttons
		save = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SAVE));
		delete = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_DELETE));
		selselected = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_ACTIVATE_SELECTED));
		imp = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_IMPORT_FROM_FILE));
		selall = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_SELECT_ALL));
		addvoc = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_BUTTON_ADD_VOCABULARY));
		// Add Listeners
		selall.addFocusListener(this);
		selall.addActionListener(this);
		selall.setFont(new Font("Arial", Font.BOLD, 10));
		selall.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SELECT_ALL_TOOLTIP)));
		// selall, message, search and clearsearch are added without joining the GroupLayout groups
		// below; componentResized sets their bounds directly.
		add(selall);
		Dimension bd = new Dimension(200, 25);
		Dimension bd_save = new Dimension(100, 25);
		// Setting preferred, current, minimum and maximum size to one Dimension pins each button
		// at 200x25 inside the GridBagLayout.
		delete.setPreferredSize(bd);delete.setSize(bd);delete.setMinimumSize(bd);delete.setMaximumSize(bd);
		save.setPreferredSize(bd);save.setSize(bd_save);save.setMinimumSize(bd_save);save.setMaximumSize(bd_save);
		selselected.setPreferredSize(bd);selselected.setSize(bd);selselected.setMinimumSize(bd);selselected.setMaximumSize(bd);
		selflip.setPreferredSize(bd);selflip.setSize(bd);selflip.setMinimumSize(bd);selflip.setMaximumSize(bd);
		addvoc.setPreferredSize(bd);addvoc.setSize(bd);addvoc.setMinimumSize(bd);addvoc.setMaximumSize(bd);
		imp.setPreferredSize(bd);imp.setSize(bd);imp.setMinimumSize(bd);imp.setMaximumSize(bd);
		header.setFont(Fonts.getFontHeadline());
		//Set button panel
		JPanel buttonpanel = new JPanel();
		// The button row is a fixed 380x40 transparent panel, so the gradient background shows
		// through.
		Dimension d = new Dimension(380, 40);
		buttonpanel.setSize(d);
		buttonpanel.setPreferredSize(d);
		buttonpanel.setMaximumSize(d);
		buttonpanel.setOpaque(false);
		buttonpanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Five cells in one row, gridx 0 to 4: add, delete, activate, flip, save. The insets give
		// a 5-pixel gap on inner edges and none at the two outer ends.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 5);
		c.gridx = 0;c.gridy = 0;
		buttonpanel.add(addvoc, c);
		c.insets = new Insets(0, 5, 0, 5);
		c.gridx++;
		buttonpanel.add(delete, c);
		c.gridx++;
		buttonpanel.add(selselected, c);
		c.gridx++;
		buttonpanel.add(selflip, c);
		c.gridx++;
		c.insets = new Insets(0,5,0,0);
		buttonpanel.add(save, c);
				
		//Initialize new list table manager.
		mytable = new VETablePanel(new HashSet<VocabularyTableEntry>(), Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1), Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2));

		JLabel space = new JLabel();
		// Horizontally everything shares one parallel column. Vertically the sequence stacks
		// header, an empty group, spacer rows, table and button panel from top to bottom.
		hGroup.addGroup(gl.createParallelGroup().addComponent(header).addComponent(space).addComponent(space).addComponent(mytable).addComponent(buttonpanel));
	     gl.setHorizontalGroup(hGroup);
	     GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(header));
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE));
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(space));
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(space));
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(mytable));
	     vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonpanel));
	     gl.setVerticalGroup(vGroup);
	     
	     //Message on too many entries.
	    message = new GradientButton("!");
		message.setFont(new Font("Arial", Font.BOLD, 10));
		message.setForeground(Color.red);
		message.addActionListener(this);
		message.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_WARNING_MESSAGE_AVAILABLE)));
		add(message);
		//Search field.
		search = new JTextField(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH));
		search.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH_TOOLTIP)));
		// The search field starts by showing its own prompt text in the inactive color;
		// focusGained clears it, and focusLost puts it back while the field is empty.
		search.setForeground(Theme.getFontSearchInactive());
		search.addActionListener(this);
		search.addFocusListener(this);
		search.addMouseListener(this);
		add(search);
		//Clear search button.
		clearsearch = new GradientButton("");
		clearsearch.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH_CLEAR)));
		clearsearch.setFont(new Font("Arial", Font.BOLD, 10));
		clearsearch.addActionListener(this);
		add(clearsearch);
		
		//Add listeners to buttons.
		selselected.addActionListener(this);
		delete.addActionListener(this);
		save.addActionListener(this);
		selflip.addActionListener(this);
		imp.addActionListener(this);
		addvoc.addActionListener(this);
		// Kept hidden until incrementChanges sees 50 or more entries; clicking it shows the count
		// dialog and hides it again.
		message.setVisible(false);
		
		
		// Freezes the packed size as the minimum, so the window can grow but never shrink below
		// its initial layout.
		setMinimumSize(getSize());

		// Button icons come from the same resource location as the menu icons; a URL conversion
		// failure is logged and leaves later buttons in this block without icons.
		try {
			addvoc.setIcon(new ImageIcon(Media.class.getResource("add_small.png").toURI().toURL()));
			delete.setIcon(new ImageIcon(Media.class.getResource("delete_small.png").toURI().toURL()));
			save.setIcon(new ImageIcon(Media.class.getResource("filesave_small.png").toURI().toURL()));
			selselected.setIcon(new ImageIcon(Media.class.getResource("activate_small.png").toURI().toURL()));
			selflip.setIcon(new ImageIcon(Media.class.getResource("switch_small.png").toURI().toURL()));
			clearsearch.setIcon(new ImageIcon(Media.class.getResource("clear_field_small.png").toURI().toURL()));
		} catch (MalformedURLException e) {ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {ErrorHandler.getInstance().addError(e);}
	}

	/**
	 * Adds the vocabulary lists from extern to menu. Method can be recalled for updating.
	 */
	public void addListsToMenu() {
		// Rebuilt from scratch on each call, so items from an older menu no longer map to a list.
		// The tree is read three levels deep: root, then language nodes, then category nodes,
		// whose children carry ListMetaInformation user objects.
		fileMapping = new HashMap<JMenuItem,ListMetaInformation>();
		//Remove all old instances.
		submenu_voclists.removeAll();
		//Fill menu with lists.
		VocabularyNode rootNode = (VocabularyNode) mother.getVocabularyTree().getModel().getRoot();
		for (int i=0; i<rootNode.getChildCount(); i++) {
			VocabularyNode langNode = (VocabularyNode) rootNode.getChildAt(i);
			JMenu langMenu = new JMenu(langNode.toString());
			//All Category-Nodes
			for (int j=0; j<langNode.getChildCount(); j++) {
				VocabularyNode catNode = (VocabularyNode) langNode.getChildAt(j);
				JMenu catMenu = new JMenu(catNode.toString());
				catMenu.setOpaque(true);
				//All ListMetaInformation Nodes.
				for (int k=0; k<catNode.getChildCount(); k++) {
					// Each leaf's user object is cast straight to ListMetaInformation; the item
					// shows the list name and is keyed to its record in fileMapping.
					ListMetaInformation list = (ListMetaInformation) ((VocabularyNode) catNode.getChildAt(k)).getUserObject();
					JMenuItem vlentry = new JMenuItem( list.getListName() );
					// Clicks on these items fall through to the final JMenuItem branch of
					// actionPerformed, which looks the item up in fileMapping.
					vlentry.addActionListener( this );
					fileMapping.put(vlentry, list);
					catMenu.add(vlentry);
				}
				langMenu.setOpaque(true);
				langMenu.add(catMenu);
			}
			submenu_voclists.add(langMenu);
		}
	}
	
	/**
	 * Lazy singleton: mother is used only on the first call, and later calls return the existing
	 * instance whatever argument they pass.
	 */
	public static VocabularyEditor getInstance(StartPanel mother) {
		if (me == null) me = new VocabularyEditor(mother);
		return me;
	}
	/**
	 * Returns null until the one-argument variant or requestNewInstance has run.
	 */
	public static VocabularyEditor getInstance() {
		return me;
	}
	/**
	 * Always builds a new frame and makes it the singleton. Callers hide the old one first, then
	 * configure the replacement through getInstance before showing it.
	 */
	public static void requestNewInstance(StartPanel mother) {
		me = new VocabularyEditor(mother);
	}

	/**
	 * Branches compare the event source by identity. The named menu items are JMenuItems too, so
	 * they must be matched before the final instanceof branch, which treats any other menu item as
	 * a list entry.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Enter in the language form moves through the fields: language 1, then language 2, then
		// category, and Enter in category clicks OK.
		if (e.getSource() == tf_l1) {
			tf_l2.requestFocus();
		}
		else if (e.getSource() == tf_l2) {
			tf_category.requestFocus();
		}
		else if (e.getSource() == tf_category) {
			setlang_ok.doClick();
		}
		else if (e.getSource() == clearsearch) {
			// An empty query clears the table filter, and the prompt text and inactive color come
			// back.
			mytable.search(""); // Cancel search functionallity. 
			search.setText(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH));
			search.setForeground(Theme.getFontSearchInactive());
		}
		else if (e.getSource() == search) {
			// Runs on Enter in the search field; focus then moves to the table and the
			// accessibility box is hidden if it is enabled and showing.
			mytable.search(search.getText()); // Start search functionallity. 
			if (Config.getInstance().getAccessibilityBox() && AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(false);
			mytable.requestFocus();
		}
		else if (e.getSource() == addvoc) {
			//Show EditSingleVocabulary Panel.
			EditSingleVocabulary.getInstance(this, false).setVisible(true);
		} else if (e.getSource() == imp_imp_voc) {
			ImportFromVocabularyListPanel iffp = ImportFromVocabularyListPanel.getInstance(this);
			iffp.setVisible(true);
		} else if (e.getSource() == selall) {
			mytable.selectAll();
		} else if (e.getSource() == selflip) {
			mytable.flipSelected();
		} else if (e.getSource() == imp_print) {
			HTMLListCreator.getInstance(this).setVisible(true);
		} else if (e.getSource() == help_hints) {
			HelpBox.showHelpBox(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HELP_VOCABULARY_EDITOR_TITLE), Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HELP_VOCABULARY_EDITOR), this);
		} else if (e.getSource() == help_didactic) {
			HelpBox.showHelpBox(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HELP_DIDACTIC_GUIDELINE_TITLE), Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HELP_DIDACTIC_GUIDELINE), this);
		} else if (e.getSource() == selselected) {
			//Save current scroll position
			int prevScroll = mytable.getScrollPosition();
			// Toggles the active flag of the selected rows. compareIntArray returns true when the
			// selection differs from the one stored last time; for example, stored {1,2} and
			// current {1,2} give false, so toset is the negated count result, while current {1,3}
			// gives true, so the count result is used as is. The scroll position is captured
			// before and written back after.
			if (!mytable.compareActiveAllTheSameForSelectedEntries()) {
				boolean setinverse = false;
				// On the first click lastselectedrows is null, so setinverse stays false and the
				// negated count result is applied.
				if (lastselectedrows != null && mytable.getSelectedRows() != null) setinverse = compareIntArray(lastselectedrows, mytable.getSelectedRows());
				boolean toset;
				if (!setinverse) toset = !mytable.compareActiveCountForSelectedEntries();
				else toset = mytable.compareActiveCountForSelectedEntries();
				// The selection is stored only in this branch, so the else branch leaves the
				// previous array in place for the next comparison.
				mytable.setActiveForSelectedEntries(toset);
				lastselectedrows = mytable.getSelectedRows();
			} else mytable.setActiveForSelectedEntries(!mytable.compareActiveCountForSelectedEntries()); // Invert current value.
			//Restore previous scroll position.
			mytable.setScrollPosition(prevScroll);
		} else if (e.getSource() == delete) {
			mytable.deleteSelectedEntry();
		} else if (e.getSource() == vl_save_n_exit) {
			// Hides before saving, so the hide path in setVisible closes child windows first; a
			// statistics question from doSaveOperation then has a hidden parent.
			setVisible(false);
			doSaveOperation();
			mother.changeSettingsWithoutReRun();
		} else if (e.getSource() == vl_exit) {
			// Dialog indices follow the options array: 0 closes without saving, 1 (the default)
			// cancels, 2 saves and closes. Closing the dialog returns -1, which matches no branch,
			// so the editor stays open.
			if (changes > 0) {
				String q = Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_TEXT);
				String q0 = Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_TITLE);
				String a0 = Language.getInstance().getText(Language.YES_UPPER_CASE);
				String a1 = Language.getInstance().getText(Language.CANCEL);
				String a2 = Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_CLOSE_QUESTION_SAVE_AND_CLOSE);
				Object[] options = {a0, a1, a2};
				int choose = JOptionPane.showOptionDialog(this, q, q0, JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				// Closing without saving leaves changes as it is; the next setVisible(true) resets
				// it to zero.
				if (choose == 0) {
					setVisible(false);
					mother.changeSettingsWithoutReRun();
				}
				else if (choose == 2) {
					//Cancel editing before saving to a file.
					try {
						// Ends any in-progress cell edit so the typed value is in the table before
						// saving. When no cell is editing, the editor is null and the
						// NullPointerException is swallowed.
						mytable.getTable().getCellEditor().stopCellEditing();
					} catch (NullPointerException npe) {}
					// Reuses the save-and-exit branch through its menu item rather than
					// duplicating its steps.
					vl_save_n_exit.doClick();
				}
				//else if (choose == 1) cancel == do nothing.
			} else {
				setVisible(false);
				mother.changeSettingsWithoutReRun();
			}
		} else if (e.getSource() == vl_delete) {
			// Deletes savePath/vocabulary/filename.txt. The outcome is only printed, and the
			// metadata entry is removed whether or not the delete succeeded.
			String q = Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_DELETE_FILE_QUESTION_TEXT);
			String q0 = Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_DELETE_FILE_QUESTION_TITLE);
			int choose = JOptionPane.showConfirmDialog(this, q, q0, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (choose == 0) {
				//Delete file.
				boolean deleteok = (new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt")).delete();
				if (!deleteok) System.out.println("Could not delete "+filename+".");
				else System.out.println(filename+" deleted.");
				// After the metadata entry is gone, the editor hides and StartPanel is told, in
				// order, to recheck files, refresh its entries, apply settings and choose a list
				// to follow the deleted one.
				MetaDataAndStatistics.getInstance().fileRemoved(filename);
				//Set changes, auto new list, auto set current list, close the gui, ...
				setVisible(false);
				mother.checkForExistingVocfiles();
				mother.updateVocFilesEntries();
				mother.changeSettingsWithoutReRun();
				mother.setVocabularyFileAfterDeletion();
			}
		} else if (e.getSource() == message) {
			// Throughout, the table's row count minus one is used as the entry count, so 51 rows
			// report 50 words; the button hides once the dialog is dismissed.
			JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_INFO_TOO_MANY_WORDS1)+(mytable.getTable().getRowCount()-1)+
					Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_INFO_TOO_MANY_WORDS2));
			message.setVisible(false);
		} else if (e.getSource() == vl_new) {
			// The save question comes first, and answering no still continues. Input that is null
			// (cancelled), empty or only whitespace creates nothing; otherwise the trimmed text
			// becomes the list name.
			saveChangesBefore();
			String input = JOptionPane.showInputDialog(this, Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_NEW_VOCLIST), Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_NEW_VOCLIST_TITLE),
					JOptionPane.PLAIN_MESSAGE);
			if (input != null && !input.equals("") && input.trim().length() > 0) {
				//Create a new list, with a freefile for the given data.
				String newFileName = MetaDataAndStatistics.getInstance().getFileNameForNewVocabularyList(input.trim());
				//Reread for dataupdate.
				getInstance(mother).setVisible(false);
				// From here the code still runs on the old object, so each step goes through
				// getInstance to reach the replacement.
				VocabularyEditor.requestNewInstance(mother);
				getInstance(mother).addListsToMenu();
				mother.setActiveVocabularyList(MetaDataAndStatistics.getInstance().getMetaInformation(newFileName));
				// The new file does not exist yet, so vocabularyFileChanged takes its missing-file
				// branch: it sets showSetLanguages, and the setVisible(true) that follows opens
				// the language form.
				getInstance(mother).vocabularyFileChanged(newFileName, input.trim());
				getInstance(mother).setVisible(true);
			}
		} else if (e.getSource() == vl_search) {
			saveChangesBefore();
			VocabularyListFinder.getInstance().setVisible(true);
		} else if (e.getSource() == vl_setlang) {
			saveChangesBefore();
			// Index 0 edits only this list, 1 (the default) hides the editor and opens the
			// multi-list organizer; a closed dialog returns -1 and does nothing.
			Object[] options = {Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_THIS_ONE), Language.getInstance().getText(Language.GUI_VOCBAULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_MULTIPLE)};
			int n = JOptionPane.showOptionDialog(this, 
					Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES_QUESTION_ONE_OR_MULTIPLE),
				    Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES),
				    JOptionPane.YES_NO_CANCEL_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    options[1]);
			if (n == 0) {
				//Set simple, this list only.
				setLanguages();
			} else if (n == 1) {
				//Multiple set
				setVisible(false);
				VocabularyListOrganizer.getInstance(mother).setVisible(true);
			}
		} else if (e.getSource() == imp_imp_list) {
			saveChangesBefore();
			ImportVocabularyListPanel.getInstance(mother).setVisible(true);
		} else if (e.getSource() == vl_rename) {
			saveChangesBefore();
			// Prefilled with the current list name; cancel yields null, and blank input after
			// trimming is ignored.
			String input = JOptionPane.showInputDialog(this, Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_RENAME_CURRENT_VOCFILE), listname);
			if (input != null) input = input.trim();
			if (input != null && input.length() > 0) {
				//Search file.
				File v = new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt");
				// A list that is already saved and registered is renamed by StartPanel, which
				// returns the new file name; the editor is then reopened on that list. A list not
				// yet on disk only gets a fresh file name and an updated header.
				if (v.exists() && MetaDataAndStatistics.getInstance().getMetaInformation(filename) != null) {
					setVisible(false);
					String newName = mother.renameList(MetaDataAndStatistics.getInstance().getMetaInformation(filename), input);
					mother.updateVocFilesEntries();
					mother.setVocabularyFileAfterDeletion();
					mother.setActiveVocabularyList(MetaDataAndStatistics.getInstance().getMetaInformation(newName));
					//Reopen
					mother.clickOpenVocabularyEditor();
				} else {
					//List is not in the list yet, so we can directly rename this one and don't rename another list.
					String newFileName = MetaDataAndStatistics.getInstance().getFileNameForRenameVocabularyList(input, filename);
					// Both are static, so the next doSaveOperation writes the unsaved list under
					// the new name.
					filename = newFileName;
					listname = input;
					header.setText(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HEADER)+" ("+listname+")");
				}
			}
		} else if (e.getSource() == imp_exp) {
			saveChangesBefore();
			ExportVocabularyListPanel.getInstance(mother).setVisible(true);
		} else if (e.getSource() == vl_just_save || e.getSource() == save) {
			System.out.println("Saving ...");
			doSaveOperation();
		} else if (e.getSource() == setlang_ok) {
			// Both language fields need non-blank trimmed text, and neither may equal the long or
			// short default name; otherwise the else branch shows a refusal.
			if (tf_l1 != null && tf_l1.getText().trim().length() > 0 && tf_l2 != null && tf_l2.getText().trim().length() > 0 && //Length ok
					!tf_l1.getText().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1)) && !tf_l1.getText().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT)) //Not DEFAULT_LANG1
					&&
					!tf_l2.getText().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2)) && !tf_l2.getText().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT)) //Not DEFAULT_LANG2
					) {
				//Update table.
				mytable.getTable().getColumnModel().getColumn(0).setHeaderValue(" "+tf_l1.getText().trim());
				// Headers get a leading space. doSaveOperation trims it away, and setLanguages
				// compares against the space-prefixed default.
				mytable.getTable().getColumnModel().getColumn(1).setHeaderValue(" "+tf_l2.getText().trim());
				mytable.getTable().getTableHeader().repaint();
				//Update overwritten values.
				overwritten_lang1_name = tf_l1.getText().trim();
				overwritten_lang2_name = tf_l2.getText().trim();
				category = tf_category.getText().trim();
				// The comparison is case-sensitive: a typed "null" is stored as "Null", while
				// "NULL" passes through unchanged.
				if (category != null && category.equals("null")) category = "Null"; 
				//Set as changes to save with correct average language names.
				incrementChanges();
				//Set new meta information on the vocabulary list.
				MetaDataAndStatistics.getInstance().fileChanged(filename, mytable.getTable().getRowCount()-1, category, overwritten_lang1_name, overwritten_lang2_name, listname);
				//SaveData.
				vl_just_save.doClick();
				//Close Form.
				setlanguages.setVisible(false); setlanguages = null;
				if (Config.getInstance().getAccessibilityBox() && AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(false);
				// Writes language 1, language 2 and category as three escaped lines in UTF-8 to
				// config/.langdefaults; setLanguages reads them back when all three fields of a
				// new form are empty. A write failure is logged.
				if (setlang_remember_settings.isSelected()) {
					File remember = new File(Config.getInstance().getSavePath()+"/config/.langdefaults");
					String writecontent = VocabularyAdapter.escapeSymbols(tf_l1.getText())+"\n"+VocabularyAdapter.escapeSymbols(tf_l2.getText())+"\n"+VocabularyAdapter.escapeSymbols(tf_category.getText());
					try {
						BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(remember), "UTF8"));
					    out.write(writecontent);
					    out.close();
					} catch (Exception ex) {
					  ErrorHandler.getInstance().addError(ex);
					}
				}
				// The first save above ran with changes of at least one and could ask about
				// resetting statistics; this one runs after changes went back to zero, so that
				// question is skipped.
				vl_just_save.doClick(); //Save
			} else {
				// The form drops always-on-top while the message dialog is shown and is put back
				// on top afterwards.
				setlanguages.setAlwaysOnTop(false);
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_GIVEN_LANGUAGE_NOT_ALLOWED));
				setlanguages.setAlwaysOnTop(true);
			}
		} else if (e.getSource() == setlang_cancel) {
			// Discarding the frame means the next setLanguages builds a fresh form with current
			// values.
			setlanguages.setVisible(false); setlanguages = null;
			if (Config.getInstance().getAccessibilityBox() && AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(false);
		} 
		else if (e.getSource() instanceof JMenuItem) {
			// Reached only by list entries from addListsToMenu, whose records come from
			// fileMapping; the open list is swapped for a new instance in the same way vl_new
			// does.
			JMenuItem source = (JMenuItem) e.getSource();
			saveChangesBefore();
			//Reread.
			getInstance(getMother()).setVisible(false);
			VocabularyEditor.requestNewInstance(getMother());
			// A null list name means vocabularyFileChanged takes the name from the file, falling
			// back to the file name.
			getInstance(getMother()).vocabularyFileChanged(fileMapping.get(source).getVocabularyListFileName(), null);
			getInstance(getMother()).addListsToMenu(); // update
			getInstance(getMother()).setVisible(true);	
		}	
	}

	/**
	 * @return the current languagename in language 1 corresponding to the head of the column
	 */
	public String getLang1NameByTableHeader() {
		// Returns the raw header value, leading space included, unlike the trimmed names
		// doSaveOperation uses.
		return mytable.getTable().getColumnModel().getColumn(0).getHeaderValue().toString();
	}
	
	/**
	 * @return the current languagename in language 2 corresponding to the head of the column
	 */
	public String getLang2NameByTableHeader() {
		return mytable.getTable().getColumnModel().getColumn(1).getHeaderValue().toString();
	}
	
	/**
	 * Does the complete saving progress.
	 */
	private void doSaveOperation() {
		// Write file.
		String l1 = mytable.getTable().getColumnName(0).trim();
		// Default language names, long or short, become null, so the file and metadata are written
		// without languages instead of storing the placeholder.
		String l2 = mytable.getTable().getColumnName(1).trim();
		//If something went wrong and there is still DEFAULT_LANG1/2
		// written in such a case write file without languages.
		if (Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1)
				.equals(l1) || Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT)
				.equals(l1))
			l1 = null;
		if (Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2)
				.equals(l2) || Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT)
				.equals(l2))
			l2 = null;
		//Check for file. If exists, we need to store the old instance as a backup.
		if ((new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt")).exists()) {
			// An existing file is backed up before anything changes, and before VocabularyWriter
			// overwrites it at the end.
			BackupVocabulary.doBackup(new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt"));
		}
		//Before saving, be sure to cancel editing.
		try {
			// Ends any open cell edit before the row count and table content are read below; with
			// no active editor the NullPointerException is swallowed.
			mytable.getTable().getCellEditor().stopCellEditing();
		} catch (NullPointerException npe) {} // There is no editor etc...
		
		// Set new meta information.
		if ((new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt")).exists() && MetaDataAndStatistics.getInstance().getMetaInformation(filename) != null) {
			// An existing, registered file updates its metadata, preferring the names from the
			// language form; otherwise the else branch below registers it with fileAdded.
			if (overwritten_lang1_name != null && overwritten_lang2_name != null)
				MetaDataAndStatistics.getInstance().fileChanged(filename, mytable.getTable().getRowCount()-1, category, overwritten_lang1_name, overwritten_lang2_name, listname);
			else MetaDataAndStatistics.getInstance().fileChanged(filename, mytable.getTable().getRowCount()-1, category, l1, l2, listname);
			//Should be saved, drop statistics?
			ListMetaInformation record = MetaDataAndStatistics.getInstance().getMetaInformation(filename);
			// Asks only when the list has been practiced (a non-zero last-practiced time) and
			// something changed. No is the default, and closing the dialog (-1) also keeps the
			// statistics.
			if (record.getLastpracticed().getTime() != 0 && changes > 0) {
				Object[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE),
				                    Language.getInstance().getText(Language.NO_UPPER_CASE)
				                    };
				int n = JOptionPane.showOptionDialog(this,
						Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_RESET_STATISTICS),
						Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_RESET_STATISTICS_TITLE),
					    JOptionPane.YES_NO_CANCEL_OPTION, 
					    JOptionPane.QUESTION_MESSAGE,
					    null,
					    options,
					    options[1]);
				if (n == 0) {
					//Throw away!
					MetaDataAndStatistics.getInstance().resetEntry(filename);
				}
			}
		}
		// New meta information
		else MetaDataAndStatistics.getInstance().fileAdded(filename, listname, mytable.getTable().getRowCount()-1, category, l1, l2);
		// The same preference as the metadata: the form's names if both are set, else the trimmed
		// headers or null.
		if (overwritten_lang1_name != null && overwritten_lang2_name != null)
			VocabularyWriter.writeFile(filename, mytable.getTableContent(), overwritten_lang1_name,
					overwritten_lang2_name, category, listname);
		else VocabularyWriter.writeFile(filename, mytable.getTableContent(), l1, l2, category, listname);
		//Mark saved.
		changes = 0;
		// Runs after changes is zeroed, so StartPanel sees the saved state.
		mother.checkForExistingVocfiles();
		mother.updateVocFilesEntries();
	}
	
	/**
	 * Method is called by StartPanel, if the current vocabulary file has been changed.
	 * For instance after new configurations or a new open file.
	 * @param file_name New filename for vocabulary file content.
	 * @param list_name New name of the vocabulary list.
	 */
	public void vocabularyFileChanged(String file_name, String list_name) {
		// A non-empty list_name is applied first; values read from the file may still replace it
		// below.
		if (list_name != null && !list_name.equals("")) listname = list_name;
		//New vocabulary data.
		filename = file_name;
		File file = new File(Config.getInstance().getSavePath()+"/vocabulary/"+filename+".txt");
		Set<VocabularyTableEntry> data = new HashSet<VocabularyTableEntry>();
		String lang1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
		String lang2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
		// A missing file leaves the default column names and an empty data set, and the else
		// branch allocates a free file name.
		if (file.exists()) {
			VocabularyList voclist = new VocabularyReader().read(file);
			// Languages are taken only when both are non-null, non-blank and differ from the long
			// and short defaults; then category and list name come from the file too, with
			// list_name and then filename as fallbacks for a blank name.
			if (voclist.getLang1() != null && voclist.getLang2() != null && //Null not wanted.
				!voclist.getLang1().trim().equals("") && !voclist.getLang2().trim().equals("") && //Empty not wanted.
				!voclist.getLang1().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1)) && !voclist.getLang2().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2)) && //DEFAULT_LANG1/2 not wanted.
				!voclist.getLang1().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1_SHORT)) && !voclist.getLang2().equals(Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2_SHORT)) //Short ones not wanted.
				) {
					lang1 = voclist.getLang1();
					lang2 = voclist.getLang2();
					category = voclist.getCategory();
					listname = voclist.getListName();
					if (listname == null || listname.trim().equals("")) {
						if (list_name != null && !list_name.trim().equals("")) listname = list_name;
						else listname = filename;
					}
			} else {
				//We cannot load anything. Languages are not set.
				showSetLanguages = true; //Set instruction to open language-form when showing panel.
				if (list_name == null) listname = filename;
			}
			// Entries load even when the languages were rejected; only the column names stay at
			// their defaults.
			for (VocabularyCard c : voclist.getList()) data.add(VocabularyAdapter.vocabularyCardToTableEntry(c));
		} else {
			//file does not exist, so get a new free filename. 
			showSetLanguages = true; //Set instruction to open language-form when showing panel.
			// The requested name is passed to MetaDataAndStatistics, which returns a file name to
			// use, so filename may differ from what the caller gave.
			filename = MetaDataAndStatistics.getInstance().getFileNameForNewVocabularyList(filename);
			if (listname == null || listname.trim().equals("")) listname = filename;
		}
		// The header shows the list name without a count until updateRowCount is called.
		header.setText(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HEADER)+" ("+listname+")");
		// Clears old contents and refills the table with new data.
		mytable.initComponent(data, lang1, lang2);
	}

	public VETablePanel getMyTable() {
		return mytable;
	}
	
	public void setVisible(boolean b) {
		// Relocates only on a hidden-to-shown transition, and only when Config reports a different
		// current screen than the one recorded.
		if (!isVisible() && b && screen != Config.getCurrentScreen()) {
			//Just change position to screen.
			setLocation(Config.getInstance().getLocationVocabularyEditor(getSize()).x, Config.getInstance().getLocationVocabularyEditor(getSize()).y);
			screen = Config.getCurrentScreen();
		}
		// Every reopen after construction resets changes to zero and rebuilds the list menu, so a
		// count left over from an unsaved close is dropped.
		if (b && !isVisible && !firststart) {
			// Executed by default after the first time on opening the class.
			changes = 0;
			addListsToMenu();		
		}
		// On a shown-to-hidden transition, StartPanel's parent is told to refresh the current
		// file, and the accessibility box, language form, single-entry editor and import or export
		// windows are closed.
		if (isVisible && !b) {
			mother.getMother().setCurrentVocfile(true);
			//Close AccessibilityToolBox
			if (Config.getInstance().getAccessibilityBox() && AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(false);
			//Close Set Languages
			if (setlanguages != null && setlanguages.isVisible()) setlanguages.setVisible(false);
			//Close edit single vocab
			if (EditSingleVocabulary.getInstance() != null && EditSingleVocabulary.getInstance().isVisible()) EditSingleVocabulary.getInstance().setVisible(false);
			//Importlist window
			if (ImportFromVocabularyListPanel.instanceExists() && ImportFromVocabularyListPanel.getInstance(this).isVisible()) ImportFromVocabularyListPanel.getInstance(this).setVisible(false);
			// The export and import panels are looked up through mother, so this step is skipped
			// when mother is null.
			if (mother != null) {
				//Close Export box.
				if (ExportVocabularyListPanel.getInstance(mother).isVisible()) ExportVocabularyListPanel.getInstance(mother).setVisible(false);
				//Close Importbox.
				if (ImportVocabularyListPanel.getInstance(mother).isVisible()) ImportVocabularyListPanel.getInstance(mother).setVisible(false);
			}
		}
		//Check for languages
		if (b && showSetLanguages) setLanguages();
		//Update local isVisible
		isVisible = b;
		// The tracked flag is updated before the real visibility changes, and a pending language
		// form was already opened just above.
		super.setVisible(b);
	}
	
	public void setcurrentlySelected(JTable table, int row, int column) {
		
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public int getSort() {
		return sort;
	}
	
	/** @return the file name (without .txt) of the list that the table holds */
	public String getFilename() {
		return filename;
	}

	public StartPanel getMother() {
		return mother;
	}

	/**
	 * Counts a substring in a string.
	 * @param string
	 * @param substring
	 * @return Returns count.
	 */
	public static int count(String string, String substring){
        // idx advances by one after each match, so overlapping matches count: count("aaa","aa")
        // finds 0, then 1, giving 2. An empty substring matches at every index from 0 to the
        // length, so count("ab","") gives 3.
        int count = 0;
        int idx = 0;
        while((idx=string.indexOf(substring, idx))!=-1){
            idx++;
            count++;
        }
        return count;
	}

	/**
	 * Updates the row count in the header.
	 * @param size = new row count.
	 */
	public void updateRowCount(int size) {
		// Replaces the header set by vocabularyFileChanged with one that includes the entry count.
		header.setText(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HEADER)+" ("+listname+", "+size+" "+Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_HEADER_ENTRIES)+")");
	}
	
	/**
	 * Increments the number of changes since the last save operation. Updates the information to the maxim, if size exceedes.
	 */
	public void incrementChanges() {
		changes++;
		// The warning button shows from 50 entries up: 51 rows give 50 and show it, 50 rows give
		// 49 and hide it.
		if ((mytable.getTable().getRowCount()-1) >= 50) message.setVisible(true); //Instead of message, set a simple button.
		else message.setVisible(false);
	}

	public void importVocabulary(Set<VocabularyTableEntry> tex) {
		mytable.importVocabulary(tex);
	}
	
	/**
	 * Compares the contents of two int arrays.
	 * @param a is the first array.
	 * @param b is the second array.
	 * @return false if there are no differences, otherwise true.
	 */
	private boolean compareIntArray(int[] a, int[] b) {
		// Returns true when the arrays differ, the opposite of an equality test, and order counts:
		// {1,2} vs {2,1} gives true, and different lengths give true at once.
		if (a.length == b.length) {
			boolean changefound = false;
			for (int i=0; i<a.length; i++) if (a[i] != b[i]) {changefound = true; break;}
			return changefound;
		} else return true;
	}
	
	
	@Override
	public void focusGained(FocusEvent focusevent) {
		// Reacts only when focus arrives from another component. The prompt text is cleared only
		// if it is still showing, so a typed query stays, and the accessibility box is shown if
		// enabled.
		if (focusevent.getSource() == search && focusevent.getComponent() != null && 
				focusevent.getOppositeComponent() != null && focusevent.getComponent() != focusevent.getOppositeComponent()) {
			if (search.getText().equals(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH))) {
				search.setText("");
				search.setForeground(Theme.getFont());
			}
			if (Config.getInstance().getAccessibilityBox() && !AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(true);
		}
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		// An emptied field gets the prompt back in the inactive color; non-empty text is left
		// alone.
		if (focusevent.getSource() == search && search.getText().equals("") ) {
			search.setText(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SEARCH));
			search.setForeground(Theme.getFontSearchInactive());
		}
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentResized(ComponentEvent e) {
		//Update:
		//Search field
		//Clear search button
		//mytable
		if (search != null && clearsearch != null && mytable != null) {
			// Right-aligns the controls to the table's edge. For a table at x=10 and width 925:
			// x=913, so clearsearch sits at 913 and message at 703; search starts at 756 (width
			// 152), and selall at 729. The null guard covers resize events fired while the
			// constructor is still running.
			double x = mytable.getLocation().getX()+1+mytable.getWidth()-15-8;
	    	message.setBounds((int) x-195-15, 10, 22, 22);
			clearsearch.setBounds((int) x, 10, 22, 22);
	    	x = mytable.getLocation().getX()+1+mytable.getWidth()-180;
	    	search.setBounds((int) x, 10, 152, 22);
			selall.setBounds((int) x-27, 10, 22, 22);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {}
	
	/**
	 * Exposes the unsaved-change count to callers outside the editor.
	 */
	public int getChanges() {
		return changes;
	}
	
	/**
	 * Performs a close click - if changes are found. Else, edit-gui closes.
	 * For shutdown.
	 */
	public void performCloseClick() {
		// With pending changes this opens the modal close question; otherwise the editor hides at
		// once.
		vl_exit.doClick();
	}
	
	private void saveChangesBefore() {
		// Asks only when changes are pending. Yes saves; No or closing the dialog (-1) returns
		// without saving, and the caller's action goes ahead either way.
		if (changes > 0) {

			Object[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE),
                    Language.getInstance().getText(Language.NO_UPPER_CASE)
                    };
			int n = JOptionPane.showOptionDialog(this,
					Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SAVE_FIRST_QUESTION),
					Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SAVE_FIRST_QUESTION_TITLE),
				    JOptionPane.YES_NO_CANCEL_OPTION, 
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    options[1]);
			// Saving resets changes to zero, so a following close or switch does not ask again.
			if (n == 0) doSaveOperation();
		}
	}
	
	private void setLanguages() {
		// The flag is cleared first so the setVisible(true) that triggered this does not open the
		// form twice; an open form is just brought to the front.
		showSetLanguages = false;
		if (setlanguages != null && setlanguages.isVisible()) setlanguages.toFront();
		else {
			// Clearing the old button references means events from a stale form no longer match
			// the setlang_ok or setlang_cancel branches.
			setlang_ok = null;
			setlang_cancel = null;
			setlanguages = new IconizedJFrame();
			setlanguages.setTitle(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_MENU_SET_LANGUAGES));
			setlanguages.setContentPane(new GradientPanel());
			// A null layout means every control below is placed with fixed setBounds values.
			setlanguages.getContentPane().setLayout(null);
			//Elements
			JLabel info1 = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_INFO));
			info1.setFont(Fonts.getFontNormal());
			JLabel info_l1 = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_SETLANG1));
			JLabel info_l2 = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_SETLANG2));
			JLabel info_category = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_CATEGORY));
			setlang_remember_settings = new JCheckBox(Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_SETLANG_CHECKBOX_REMEMBER_SETTINGS));
			// A header still equal to the space-prefixed default opens as an empty field; any
			// other header is trimmed into the field.
			if (mytable.getTable().getColumnName(0).equals(" "+Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1))) tf_l1 = new JTextField("");
			else tf_l1 = new JTextField(mytable.getTable().getColumnName(0).trim());
			if (mytable.getTable().getColumnName(1).equals(" "+Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2))) tf_l2 = new JTextField("");
			else tf_l2 = new JTextField(mytable.getTable().getColumnName(1).trim());
			tf_category = new JTextField();
			if (category != null && category.length() > 0) tf_category.setText(category);
			tf_category.addActionListener(this);
			tf_category.addMouseListener(this);
			tf_l1.addActionListener(this);
			tf_l2.addActionListener(this);
			//Only MouseListeners on TextFields.
			tf_l1.addMouseListener(this);
			tf_l2.addMouseListener(this);
			setlang_ok = new GradientButton(Language.getInstance().getText(Language.OK));
			setlang_cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
			setlang_ok.addActionListener(this);
			setlang_cancel.addActionListener(this);
			//Layout
			info1.setBounds(10, 10, 270, 25);
			info_l1.setBounds(10, 35, 270, 25);
			tf_l1.setBounds(10, 60, 270, 25);
			info_l2.setBounds(10, 90, 270, 25);
			tf_l2.setBounds(10, 115, 270, 25);
			info_category.setBounds(10, 145, 270, 25);
			tf_category.setBounds(10, 170, 270, 25);
			//Restore default values.
			if (tf_l1.getText().length() == 0 && tf_l2.getText().length() == 0 && tf_category.getText().length() == 0) {
				//Restore default.
				try {
					File remember = new File(Config.getInstance().getSavePath()+"/config/.langdefaults");
					if (remember.exists() && remember.isFile()) { //Show default.
						BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(remember),"UTF8"));
						String line;
						int i = 0;
						while ((line = br.readLine()) != null) {
							//Lines:
							if (i==0) tf_l1.setText(VocabularyAdapter.unescapeSymbols(line));
							if (i==1) tf_l2.setText(VocabularyAdapter.unescapeSymbols(line));
							if (i==2) tf_category.setText(VocabularyAdapter.unescapeSymbols(line));
							i++;
						}
						br.close();
					}
					
				} catch (Exception ex) {
					ErrorHandler.getInstance().addError(ex);
				}
			}
			setlang_ok.setBounds(150, 235, 130, 25);
			setlang_cancel.setBounds(10, 235, 130, 25);
			setlang_remember_settings.setBounds(10, 205, 270, 25);
			setlang_remember_settings.setOpaque(false);
			setlang_remember_settings.setFont(Fonts.getFontNormal());
			//Add elements
			setlanguages.add(info1);
			setlanguages.add(info_l1);
			setlanguages.add(tf_l1);
			setlanguages.add(info_l2);
			setlanguages.add(tf_l2);
			setlanguages.add(info_category);
			setlanguages.add(tf_category);
			setlanguages.add(setlang_ok);
			setlanguages.add(setlang_cancel);
			setlanguages.add(setlang_remember_settings);
			// Ctrl+Enter clicks OK, Escape clicks Cancel, and Ctrl with a digit goes to the
			// accessibility box only when Config accepts that shortcut.
			KeyAdapter setlangkeybindings = new KeyAdapter() {
				/**
				 * Key bindings of the language form (Ctrl+KEY).
				 */
				public void keyPressed(KeyEvent key) {
					if (key.getID() == KeyEvent.KEY_PRESSED) {
						if(key.isControlDown()) {
							if (key.getKeyCode() == KeyEvent.VK_ENTER) {
								// Simulate ok click
								setlang_ok.doClick();
								key.consume();
							}
							//ACCESSIBILITY KEYS
							else switch (key.getKeyCode()) {
								case KeyEvent.VK_0: case KeyEvent.VK_1: case KeyEvent.VK_2: case KeyEvent.VK_3: case KeyEvent.VK_4: case KeyEvent.VK_5: case KeyEvent.VK_6: case KeyEvent.VK_7: case KeyEvent.VK_8: case KeyEvent.VK_9: case KeyEvent.VK_NUMPAD0: case KeyEvent.VK_NUMPAD1: case KeyEvent.VK_NUMPAD2: case KeyEvent.VK_NUMPAD3: case KeyEvent.VK_NUMPAD4: case KeyEvent.VK_NUMPAD5: case KeyEvent.VK_NUMPAD6: case KeyEvent.VK_NUMPAD7: case KeyEvent.VK_NUMPAD8: case KeyEvent.VK_NUMPAD9:
									//Accessibility ToolBox.
									if (Config.getInstance().getAccessibilityBox() && Config.getInstance().shortcutPressed(key.getKeyCode())) {
										// Digit key codes form two runs, VK_0 to VK_9 and the
										// higher VK_NUMPAD0 to VK_NUMPAD9, so comparing with VK_9
										// picks the base to subtract: VK_5 becomes 5, VK_NUMPAD7
										// becomes 7.
										if (key.getKeyCode() <= KeyEvent.VK_9) AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode()-KeyEvent.VK_0); // Numbers
										else AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode()-KeyEvent.VK_NUMPAD0); // Numbers numpad offset
									}
									// The key is consumed even when no shortcut ran.
									key.consume();
								break;
							}
						} else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
							//Special function for cancel.
							setlang_cancel.doClick();
							key.consume();
						}
					}
				}
			};
			//Add actionlisteners to Interface.
			tf_l1.addKeyListener(setlangkeybindings);
			tf_l2.addKeyListener(setlangkeybindings);
			tf_category.addKeyListener(setlangkeybindings);
			// The form's own frame gets the bindings too, since the editor's toolkit listener
			// ignores events while the form is the active window.
			setlanguages.addKeyListener(setlangkeybindings);
			//Need to adjust the size of the window.
			setlanguages.setPreferredSize(new Dimension(SETLANGUAGES_SIZE_X, SETLANGUAGES_SIZE_Y));
			setlanguages.pack();
			setlanguages.setResizable(false);
			setlanguages.setAlwaysOnTop(true);
			// Config places the form relative to the editor from the fixed width and height; it
			// stays always on top and cannot be resized.
			setlanguages.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SETLANGUAGES_SIZE_X, SETLANGUAGES_SIZE_Y));
			setlanguages.setVisible(true);
		}
		if (Config.getInstance().getAccessibilityBox() && !AccessibilityToolBox.getInstance().isVisible()) AccessibilityToolBox.getInstance().setVisible(true);
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// The toolkit delivers key events from every window, so work happens only while this
		// editor is visible and the active window.
		if (event instanceof KeyEvent && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent) event;
		    if (key.getID() == KeyEvent.KEY_PRESSED && key.isControlDown()) {
				switch (key.getKeyCode()) {
					case KeyEvent.VK_A:
						//Select all.
						selall.doClick();
						key.consume();
					break;
					case KeyEvent.VK_F:
						//Search in all lists.
						vl_search.doClick();
						key.consume();
					break;
					case KeyEvent.VK_G:
						//Move to search field.
						search.requestFocus();
						key.consume();
					break;
					case KeyEvent.VK_O:
						//Open the list menu.
						submenu_voclists.doClick();
						key.consume();
					break;
					case KeyEvent.VK_I:
						//Focus on accessibility toolbox if desired.
						AccessibilityToolBox.getInstance().toFront();
						key.consume();
					break;
					case KeyEvent.VK_S:
						vl_just_save.doClick();
						key.consume();
					break;
					case KeyEvent.VK_ENTER:
						mytable.doubleClickOnRowEvent();
						key.consume();
					break;
					case KeyEvent.VK_M:
						//REQUEST NEW
						vl_new.doClick();
						key.consume();
					break;
					case KeyEvent.VK_N:
						//Add entry.
						addvoc.doClick();
						key.consume();
					break;
					case KeyEvent.VK_R:
						//Rename list.
						vl_rename.doClick();
						key.consume();
					break;
					
					case KeyEvent.VK_DELETE:
						//Delete
						vl_delete.doClick();
						key.consume();
					break;
									
					//ACCESSIBILITY KEYS
					case KeyEvent.VK_0: case KeyEvent.VK_1: case KeyEvent.VK_2: case KeyEvent.VK_3: case KeyEvent.VK_4: case KeyEvent.VK_5: case KeyEvent.VK_6: case KeyEvent.VK_7: case KeyEvent.VK_8: case KeyEvent.VK_9: case KeyEvent.VK_NUMPAD0: case KeyEvent.VK_NUMPAD1: case KeyEvent.VK_NUMPAD2: case KeyEvent.VK_NUMPAD3: case KeyEvent.VK_NUMPAD4: case KeyEvent.VK_NUMPAD5: case KeyEvent.VK_NUMPAD6: case KeyEvent.VK_NUMPAD7: case KeyEvent.VK_NUMPAD8: case KeyEvent.VK_NUMPAD9:
						//Accessibility ToolBox.
						if (Config.getInstance().getAccessibilityBox()) {
							// Unlike the language form, digits here go to the accessibility box
							// whenever it is enabled, with no check through
							// Config.shortcutPressed.
							if (key.getKeyCode() <= KeyEvent.VK_9) AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode()-KeyEvent.VK_0); // Numbers
							else AccessibilityToolBox.getInstance().shortcutPressed(key.getKeyCode()-KeyEvent.VK_NUMPAD0); // Numbers numpad offset
						}
						key.consume();
					break;
				}
		    } else if (!key.isControlDown() && key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_F1) {
				//Help
				help_hints.doClick();
				key.consume();
			} else if (!key.isControlDown() && key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_HOME) {
				// Home and End without Ctrl move the table selection but are not consumed, so the
				// focused component still receives them.
				mytable.selectFirstRow();
			} else if (!key.isControlDown() && key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_END) {
				mytable.selectLastRow();
			} else if (!key.isControlDown() && key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_F11) {
				// F11 without Ctrl maximizes the editor in both directions.
				setExtendedState(MAXIMIZED_BOTH);
			} 
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		//Notify the key input observer about clicks into text fields.
		if (e.getSource().getClass() == JTextField.class) {
			// The exact class must be JTextField, so subclasses do not count; this covers the
			// search field and the three language-form fields, the only ones given this listener.
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Presses notify the observer as well as clicks, so one click reports twice.
		if (e.getSource().getClass() == JTextField.class) {
			KeyInputObserver.getInstance().somethingHappens(e.getSource());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}
}
