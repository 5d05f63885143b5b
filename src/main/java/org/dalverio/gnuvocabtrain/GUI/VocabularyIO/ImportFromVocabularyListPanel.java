package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.TreeListComparator;

/**
 * This JFrame appears when the user wants to import some vocabulary,
 * to which you have to choose the vocabulary to be imported. For this
 * you cab select it from your hard disc or from a vocabulary list
 * (= a *.txt file in the vocabulary folder).
 * 
 * This class allows you to start up the file chooser if
 * you want to import from a file which is not in the vocaublary folder
 * of GnuVocabTrain.
 *
 */
public class ImportFromVocabularyListPanel extends IconizedJFrame implements ActionListener, AWTEventListener {

	private static final long serialVersionUID = 4196750026058938716L;
	
	/**
	 * Reference for the instance of this class.
	 */
	private static ImportFromVocabularyListPanel me;

	/**
	 * The current value for the language setting.
	 * It helps to determine whether the dependent elements needs to be created completely
	 * new or not.
	 */
	private String lang;
	
	/**
	 * The current value for the theme hue setting.
	 * It helps to determine whether the dependent elements needs to be created completely
	 * new or not.
	 */
	private int theme_hue;

	/**
	 * The screen in which the current frame was first opened.
	 */
	private int screen;
		
	/**
	 * The current value for the theme saturation setting.
	 * It helps to determine whether the dependent elements needs to be created completely
	 * new or not.
	 */
	private double theme_sat;
	
	/**
	 * The higher context of the VocabularyEditor class.
	 */
	private VocabularyEditor v;

	/**
	 * The panel containing the components of the frame.
	 */
	private GradientPanel content;

	/**
	 * The ok button to start the import mechanism.
	 */
	private GradientButton ok;

	/**
	 * The cancel button.
	 */
	private GradientButton cancel;

	/**
	 * The info text about the combobox.
	 */
	private JLabel info;
	
	/**
	 * The info text which vocabulary is chosen by the combobox.
	 */
	private JLabel info2;
	
	/**
	 * The combobox to choose the selection of vocabulary.
	 */
	private ColoredJComboBox jcb;

	/**
	 * The vocabulary file to import the vocabulary from.
	 */
	private File file;
	
	/**
	 * The file chooser.
	 */
	private JFileChooser filechooser;
	
	/**
	 * The size of the frame along the horizontal axis.
	 */
	private final static int SIZE_X = 330;
	
	/**
	 * The size of the frame along the vertical axis.
	 */
	private final static int SIZE_Y = 150;

	
	private Map<String, String> fileMapping;
	
	private List<String> sortedFileList;
	
	/**
	 * Constructs the me instance and sets the mother calss.
	 * 
	 * @param cp the mother class reference
	 */
	private ImportFromVocabularyListPanel(VocabularyEditor cp) {
		
		// The listener receives key events from every window of the application; eventDispatched
		// keeps only those that arrive while this frame is visible and active.
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		filechooser = new JFileChooser();
		FileFilter filter1 = new ExtensionFileFilter("*.txt", new String[]{"txt","TXT"});
		filechooser.setFileFilter(filter1);
		filechooser.setAcceptAllFileFilterUsed(false);
		
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();
		v = cp;
		
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
		content.setLayout(null);
		setResizable(false);
		setContentPane(content);
		pack();
		setVisible(false);
		
		fileMapping = MetaDataAndStatistics.getInstance().getAllAvailableVocabularyListsAsListInCategoryInLanguageList();
		
		//copy the keys to be able to sort them
		sortedFileList = new ArrayList<String>(fileMapping.keySet());
		Collections.sort(sortedFileList, new TreeListComparator());
				
		jcb = new ColoredJComboBox(sortedFileList);
		jcb.setFont(Fonts.getFontNormal());
		jcb.setBackground(Theme.getComboBoxBackground());
		
		setTitle(Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_TITLE));
		ok = new GradientButton(Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_NEXT));
		cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
		info = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_INFO));
		// The hard-disk option is added after the sorted list names, so it is the last entry. It
		// is recognised later by comparing display text, so a list whose displayed name equals
		// this label would be handled as the hard-disk option.
		jcb.addItem(Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_FILE_FROM_HDD));
		jcb.addActionListener(this);
		info.setFont(Fonts.getFontBold());
		
		add(jcb);
		jcb.setBounds(10, 35, 250, 25);
		
		add(info);
		info.setBounds(10, 10, 370, 25);
		
		info2 = new JLabel();
		add(info2);
		info2.setFont(Fonts.getFontNormal());
		info2.setBounds(25, 60, 360, 25);
		
		// The action listener is already attached at this point, so this selection goes through
		// actionPerformed like a user choice and sets file and info2.
		jcb.setSelectedIndex(0);
		
		add(cancel);
		// Each button is (330 - 30) / 2 = 150 pixels wide. The OK button starts at 170, which is
		// 10 + 150 + 10.
		cancel.setBounds(10, SIZE_Y-50, (SIZE_X-30)/2, 25);
		
		add(ok);
		ok.setBounds(170, SIZE_Y-50, (SIZE_X-30)/2, 25);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		
		addWindowListener(new WindowAdapter() {
		 	public void windowClosing(WindowEvent we) {
		 		cancel.doClick();
		 		setVisible(false);
		 	}
		});
	}

	/**
	 * Returns the instance of this class. The method checks if this instance ahs to get deleted (causing new GUI elements with a new design) or not.
	 * Returns the instance.
	 * 
	 * @param cp the mother class
	 * @return the instance of this class
	 */
	public static ImportFromVocabularyListPanel getInstance(VocabularyEditor cp) {
		if(me == null) {
			me = new ImportFromVocabularyListPanel(cp);	
		}
		else {
			// Unlike the export panel, changes to the list of vocabulary files are not checked
			// here. New lists appear only after requestNewInstance, which cancel triggers.
			if(!me.lang.equals(Config.getInstance().getLanguage())
					|| me.theme_hue != Config.getInstance().getThemeHue()
					|| me.theme_sat != Config.getInstance().getThemeSaturation()) {
				requestNewInstance(cp);
			}
		}
		me.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
		return me;
	}
	
	/**
	 * Forces that a new instance of ImportFromVocabularyListPanel is created.
	 * 
	 * @param cp the higher context
	 */
	public static void requestNewInstance(VocabularyEditor cp) {
		// The old frame is released: its key listener is removed and the frame disposed.
		if(me != null) {
			me.getToolkit().removeAWTEventListener(me);
			me.dispose();
		}
		me = new ImportFromVocabularyListPanel(cp);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == ok) {
			//the user clicked on the next button
			//so you start the VocabularyImportEditor to import the chosen vocabulary
			//after discarding the previous editor instance
			VocabularyImportEditor.destroyInstance();
			VocabularyImportEditor.getInstance(file, v).setVisible(true);
			setVisible(false);
		}
		if(e.getSource() == cancel) {
			//the user clicked on the cancel button
			setVisible(false);

			//recreate the panel so it starts fresh the next time it gets opened
			requestNewInstance(v);
		}
		if(e.getSource() == jcb) {
			//the user chose a vocabulary or the option to
			//choose the vocabulary from the hard disc
			if(jcb.getSelectedItem().equals(Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_FILE_FROM_HDD))) {
				// The previous file is kept so it can be restored if the newly chosen file is
				// rejected.
				File previousFile = file;
				
				//show a JFileChooser window to get a file
				int result = filechooser.showOpenDialog(this);
				if(result == JFileChooser.APPROVE_OPTION) {
					//a file was chosen
					file = filechooser.getSelectedFile();
				}
				
				// This check also runs when the dialog was cancelled, and then it tests the
				// unchanged previous file, if there is one.
				if(file != null && !Config.getInstance().isValidVocabularyFile(file)) {
					//the chosen file is not a valid vocabulary list
					JOptionPane.showMessageDialog(null, Language.getInstance().getText(Language.GUI_IMPORT_FROM_VOCFILE_PANEL_NO_VOC_IN_FILE));
					file = previousFile;
				}
			}
			else {
				//the user chose a vocabulary from the combobox
				file = new File(Config.getInstance().getSavePath() + "/vocabulary/" + fileMapping.get(jcb.getSelectedItem()) + ".txt");
			}
			// Only the file name is shown, not the full path; nothing while no file is set.
			info2.setText(file == null ? "" : file.getName());
		}
	}

	/**
	 * Always returns null.
	 * @return null
	 */
	public ImportFromVocabularyListPanel getInstance() {
		return null;
	}

	/**
	 * this method checks the user inputs via keyboard 
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		if(event instanceof KeyEvent && isVisible() && isActive()) {
			KeyEvent key = (KeyEvent)event;
			//the escape key causes the cancel button event
			if(key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown()) {
				switch(key.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						cancel.doClick();
						return;
				}
			}
		}
	}
	
	/**
	 * Checks if there is already an instance existing.
	 * Returns true if it exists, else false.
	 * 
	 * @return true if there is already an instance existing, else false
	 */
	public static boolean instanceExists() {
		if(me != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setVisible(boolean b) {
		if(!isVisible() && b && screen != Config.getCurrentScreen()) {
			//the current screen has changed since the frame was placed, so place it again
			setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
			screen = Config.getCurrentScreen();
		}
	    super.setVisible(b);
	}
}
