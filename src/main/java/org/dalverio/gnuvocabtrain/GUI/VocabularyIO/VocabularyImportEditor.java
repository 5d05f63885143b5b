package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VIETablePanel;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VocabularyTableEntry;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;

/**
 * {@link JFrame} to import a {@link VocabularyList} into the {@link VocabularyEditor}.
 */
public class VocabularyImportEditor extends IconizedJFrame implements ActionListener, AWTEventListener {
	
	/**
	 * Automagically generated UID.
	 */
	private static final long serialVersionUID = -4078004190912647141L;
	
	/**
	 * An instance of this {@link JFrame}.
	 */
	private static VocabularyImportEditor me;
	
	/**
	 * The active language while opening this window.
	 */
	private String lang;
	
	/**
	 * The active screen at the time this dialog was opened.
	 */
	private int screen;
	
	/**
	 * The active vocabulary list file.
	 */
	private static File file;
	
	/**
	 * The {@link VocabularyEditor} to add words to.
	 */
	private static VocabularyEditor ve;
	
	/**
	 * The main panel.
	 */
	private GradientPanel content;
	
	/**
	 * The vocabulary table.
	 */
	private VIETablePanel mytable;
	
	/**
	 * Different {@link JLabel} elements. 
	 */
	private JLabel header, info;
	
	/**
	 * Several {@link GradientButton}.
	 */
	private GradientButton selnone, selall, actsel, deactsel, imp, cancel;
	
	private final int DEFAULT_WIDTH  = 680;
	private final int DEFAULT_HEIGHT = 400;
	
	/**
	 * Private constructor.
	 * @param file the file
	 * @param ve the {@link VocabularyEditor} instance
	 */
	private VocabularyImportEditor(File file, VocabularyEditor ve) {
        // The listener is registered with the toolkit, not the frame, so it receives key events
        // from every window of the application; eventDispatched filters them down to this frame.
        this.getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
        
        // These two fields are static, so they belong to the class rather than the window;
        // getInstance compares them with its arguments to decide whether the current window can be
        // reused.
        VocabularyImportEditor.ve = ve;
		VocabularyImportEditor.file = file;
        this.lang = Config.getInstance().getLanguage();
        screen = Config.getCurrentScreen();
		
		this.content = new GradientPanel();
		
		// initialize layout
		GroupLayout gl = new GroupLayout(this.content);
		this.content.setLayout(gl);
    	gl.setAutoCreateGaps(true);
    	gl.setAutoCreateContainerGaps(true);
    	GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
    	
    	// set the window into the center
    	this.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    	// This fixed 680x400 preferred size, plus the frame decorations, is what pack() yields,
    	// and that size later becomes the minimum window size.
    	this.content.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    	
    	// initialize button texts
    	this.header = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_HEADER));
    	this.setTitle(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_TITLE));
    	this.selall = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_SELECT_ALL));
    	this.selnone = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_SELECT_NONE));
    	this.actsel = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_ACTIVATE_SELECTED));
    	this.deactsel = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_DEACTIVATE_SELECTED));
    	this.imp = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_IMPORT));
    	this.cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
    	this.info = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_INFO));
    	
    	// set panel to JFrame
        this.setContentPane(this.content);
    	
        // The window is packed before the components are laid out, so its size comes only from the
        // content's preferred size set above.
        this.pack();
        this.setResizable(true);
        
        this.addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosing(WindowEvent we) {
        		// Closing the window hides it and releases the cached instance, so the next
        		// getInstance call builds a fresh window.
        		VocabularyImportEditor.this.setVisible(false);
        		VocabularyImportEditor.destroyInstance();
            }});
        
        // create actual content
        Set<VocabularyTableEntry> data = new HashSet<VocabularyTableEntry>();
        VocabularyList vocabList = null;
		// Entries are read only when the file exists; the HashSet keeps one entry per equal
		// VocabularyTableEntry, so duplicate cards collapse.
		if(file.exists()) {
	        vocabList = new VocabularyReader().read(file);
			for(VocabularyCard vc : vocabList.getList())
				data.add(VocabularyAdapter.vocabularyCardToTableEntry(vc));
		}
        
        // create button panel in the south
    	JPanel buttonpanel = new JPanel();
		// The maximum size caps how far the GroupLayout may stretch the button panel.
		Dimension size = new Dimension(380, 40);
		buttonpanel.setSize(size);
		buttonpanel.setPreferredSize(size);
		buttonpanel.setMaximumSize(size);
		buttonpanel.setOpaque(false);
		
		// create button panel
		buttonpanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		// The first row has a 5px bottom inset, which leaves a 5px gap between the two button
		// rows.
		c.insets = new Insets(0,5,5,5);
		//1. row
		c.gridx = 0;
		c.gridy = 0;
		buttonpanel.add(this.selall, c);
		c.gridx++;
		buttonpanel.add(this.actsel, c);
		c.gridx++;
		buttonpanel.add(this.imp, c);
		c.gridx++;
		//2. row
		c.insets = new Insets(0,5,0,5);
		c.gridy++;
		c.gridx = 0;
		buttonpanel.add(this.selnone, c);
		c.gridx++;
		buttonpanel.add(this.deactsel, c);
		c.gridx++;
		buttonpanel.add(this.cancel, c);
		
		//adjust button sizes
		Dimension buttonSize = new Dimension(210,25);
		// All four sizes are pinned so that every button stays 210x25 whatever its label length.
		this.selnone.setPreferredSize(buttonSize); this.selnone.setSize(buttonSize);
		this.selnone.setMinimumSize(buttonSize); this.selnone.setMaximumSize(buttonSize);
		this.selall.setPreferredSize(buttonSize); this.selall.setSize(buttonSize);
		this.selall.setMinimumSize(buttonSize); this.selall.setMaximumSize(buttonSize);
		this.actsel.setPreferredSize(buttonSize); this.actsel.setSize(buttonSize);
		this.actsel.setMinimumSize(buttonSize); this.actsel.setMaximumSize(buttonSize);
		this.deactsel.setPreferredSize(buttonSize); this.deactsel.setSize(buttonSize);
		this.deactsel.setMinimumSize(buttonSize); this.deactsel.setMaximumSize(buttonSize);
		this.imp.setPreferredSize(buttonSize); this.imp.setSize(buttonSize);
		this.imp.setMinimumSize(buttonSize); this.imp.setMaximumSize(buttonSize);
		this.cancel.setPreferredSize(buttonSize); this.cancel.setSize(buttonSize);
		this.cancel.setMinimumSize(buttonSize); this.cancel.setMaximumSize(buttonSize);
		
		//then add action listener
		this.selnone.addActionListener(this);
		this.selall.addActionListener(this);
		this.actsel.addActionListener(this);
		this.deactsel.addActionListener(this);
		this.imp.addActionListener(this);
		this.cancel.addActionListener(this);
		
		//set font
		this.info.setFont(Fonts.getFontNormal());
		this.header.setFont(Fonts.getFontHeadline());
    	
        //create the vocabulary table
        // A missing file leaves the table empty, and the default language names are shown.
        this.mytable = new VIETablePanel(data, vocabList == null ? null : vocabList.getLang1(), vocabList == null ? null : vocabList.getLang2());
		
        // integrate visible Swing elements into the layout
        hGroup.addGroup(gl.createParallelGroup()
    			.addComponent(this.header)
    			.addComponent(this.info)
    			.addComponent(this.mytable)
    			.addComponent(buttonpanel));
        
        // save layout to JFrame
        gl.setHorizontalGroup(hGroup);
    	// The vertical order is header, info, table, buttons; each sits in its own group, one row
    	// per component.
    	GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
    	vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.header));
    	vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.info));
    	vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.mytable));
    	vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonpanel));
    	gl.setVerticalGroup(vGroup);
        
    	// adjust minimum size
        this.setMinimumSize(this.getSize());
	}
	
	/**
	 * Generates a {@link VocabularyImportEditor} instance and returns it.
	 * @param file the vocabulary file
	 * @param ve the {@link VocabularyEditor} to add data to
	 * @return an instance of this class
	 */
	public static VocabularyImportEditor getInstance(File file, VocabularyEditor ve) {
		// A window is reused only if the language, the File reference (compared with !=, so an
		// equal but distinct File counts as a change) and the editor are all unchanged; otherwise
		// a new window replaces the cached one, which is released.
		if(me == null)
			me = new VocabularyImportEditor(file, ve);
		else if(!Config.getInstance().getLanguage().equals(me.lang) || file != VocabularyImportEditor.file || VocabularyImportEditor.ve != ve) {
			destroyInstance();
			me = new VocabularyImportEditor(file, ve);
		}
		return me;
	}

	/**
	 * Destroys the {@link VocabularyImportEditor} instance. 
	 */
	public static void destroyInstance() {
		// The window is disposed and its toolkit key listener removed; callers hide it themselves
		// first.
		if (me != null) { me.getToolkit().removeAWTEventListener(me); me.dispose(); }
		me = null;	
	}

	/**
	 * Handles all events and clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// deactivate selected
		if(e.getSource() == this.deactsel)
			this.mytable.importSelection(false);
		
		// activate selected
		if(e.getSource() == this.actsel)
			this.mytable.importSelection(true);
		
		// cancel and close
		if(e.getSource() == this.cancel) {
			this.setVisible(false);
			VocabularyImportEditor.destroyInstance();
		}
		
		// select all
		if(e.getSource() == this.selall)
			this.mytable.selectAll();
		
		// select none
		if(e.getSource() == this.selnone)
			this.mytable.selectNone();
		
		// import
		if(e.getSource() == this.imp) {
			//do the import
			Set<VocabularyTableEntry> importList = this.mytable.getImportList();
			// If nothing is selected, a message is shown and the window stays open.
			if(importList.size() == 0) {
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_VOCABULARY_IMPORT_EDITOR_NO_VOCABULARY_SELECTED));
			} else {
				// The import runs before the window is hidden and the instance is dropped.
				VocabularyImportEditor.ve.importVocabulary(importList);
				this.setVisible(false);
				VocabularyImportEditor.destroyInstance();
			}
		}
	}
	
	/**
	 * Counts the number of occurrences.
	 * @param str the string to search in
	 * @param findStr the string to search for
	 * @return the number of occurrences
	 */
	@SuppressWarnings("unused")
	public static int count(String str, String findStr) {
		// Matches may overlap, because the search resumes one character after each hit:
		// count("aaa", "aa") is 2. An empty findStr matches at every position: count("abc", "") is
		// 4.
		int lastIndex = 0;
		int count = 0;

		while ((lastIndex = str.indexOf(findStr, lastIndex)) != -1) {
			lastIndex++; count++;
		}
		return count;
	}

	/**
	 * Handles all shortcuts.
	 */
	@Override
	public void eventDispatched(AWTEvent event){
		// The listener sees application-wide key events, so it acts only while this frame is shown
		// and focused.
		if(event instanceof KeyEvent && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent)event;
			// Escape without Ctrl cancels; Ctrl+Enter imports. Both go through doClick and so
			// through actionPerformed.
			if(key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown()){
				switch(key.getKeyCode()) {
					case KeyEvent.VK_ESCAPE: this.cancel.doClick(); break;
					default: break;
				}
			} else if(key.getID() == KeyEvent.KEY_PRESSED && key.isControlDown()){
				switch(key.getKeyCode()) {
					case KeyEvent.VK_ENTER: this.imp.doClick(); break;
					default: break;
				}
			}
		}
	}

	/**
	 * Whenever visible changes.
	 * @param visible <b>true</b>, if visible or <b>false</b>, if invisible
	 */
	@Override
	public void setVisible(boolean visible) {
		
		//prevent from changes if already visible
		if(!this.isVisible() && visible) {
			//lastly adjust location if screen changed
			if(this.screen != Config.getCurrentScreen()) {
				// The window is repositioned only when it turns from hidden to visible and the
				// screen has changed since it was last placed.
				this.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(DEFAULT_WIDTH, DEFAULT_HEIGHT));
				this.screen = Config.getCurrentScreen();
			}
		}
		
		super.setVisible(visible);
	}
}
