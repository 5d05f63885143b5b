package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.TreeListComparator;

/**
 *
 * This class allows you to export vocabulary lists in CSV or TXT format.
 * 
 * A TXT export copies the vocabulary list file unchanged.
 * 
 * In CSV format the first line holds the two language names (if both are set),
 * followed by a line containing only the column delimiter ";". After that every
 * card is written in one line:
 * card 1 - language 1;card 1 - language 2
 * card 2 - language 1;card 2 - language 2
 * .
 * .
 * .
 * 
 * The cards are sorted alphabetically by their first column. If a cell contains
 * the text delimiter ("), every occurrence of it is doubled and the whole cell
 * is enclosed in text delimiters.
 * 
 * Multiple instances of one side of a card are sorted alphabetically and written
 * in one cell, separated by ", ". This means: <code>instance 1, instance 2</code> and so on.
 * 
 * Example:
 * <code>a home, the house;ein Heim, das Haus</code>
 *
 */
public class ExportVocabularyListPanel extends IconizedJFrame implements ActionListener, AWTEventListener {
	
	private static final long serialVersionUID = 3080538804524625551L;
	
	/**
	 * The instance of this class.
	 */
	private static ExportVocabularyListPanel me;
	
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
	 * The higher context of the Start class.
	 */
	private StartPanel mother;
	
	
	private ColoredJComboBox jcb;
	
	/**
	 * The first info text.
	 */
	private JLabel info;

	/**
	 * The second info text.
	 */
	private JLabel info2;
	
	/**
	 * The third info text.
	 */
	private JLabel info3;
	
	/**
	 * The button to start the file chooser.
	 */
	private GradientButton select;
	
	/**
	 * The OK button.
	 */
	private GradientButton ok;
	
	/**
	 * The Cancel button.
	 */
	private GradientButton cancel;
	
	/**
	 * The text to show that no file has been chosen.
	 */
	private String nofile;
	
	/**
	 * The file chooser.
	 */
	private JFileChooser fc;

	
	/**
	 * The chosen file.
	 */
	private File chosen;
	
	/**
	 * The temporary file names for the list of vocabularies.
	 */
	private static List<String> copy;
	
	/**
	 * The mapping between the displayed item of the list of vocabularies
	 * and the real name of the file.
	 */
	private static Map<String, String> fileNameMapping;
	
	private ArrayList<String> fileNamesSorted;
	
	/**
	 * The size of the frame along the horizontal axis.
	 */
	private final static int SIZE_X = 355;
	
	/**
	 * The size of the frame along the vertical axis.
	 */
	private final static int SIZE_Y = 190;
	
	/**
	 * The panel containing the components of the frame.
	 */
	private GradientPanel content;
	
	private FileFilter filterTXT;
	private FileFilter filterCSV;
		
	/**
	 * The construcor creating all neccessary components of ExportVocabularyListPanel.
	 * 
	 * @param cp the mother class reference
	 */
	private ExportVocabularyListPanel(StartPanel cp) {
		// The listener is registered with the toolkit, so it receives key events from every window
		// of the application; eventDispatched filters them down to this frame.
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();
		mother = cp;
		
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
		setResizable(false);
		content.setLayout(null);
		setContentPane(content);
		pack();
		setVisible(false);
		
		fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);

		filterTXT = new ExtensionFileFilter("*.txt", new String[]{"txt","TXT"});
		filterCSV = new ExtensionFileFilter("*.csv", new String[]{"csv","CSV"});
		fc.addChoosableFileFilter(filterTXT);
		fc.addChoosableFileFilter(filterCSV);
		fc.setFileFilter(filterTXT);
		fc.setAcceptAllFileFilterUsed(false);
		
		setTitle(Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_TITLE));
		info = new JLabel(Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_INFO));
		info2 = new JLabel(Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_INFO2));
		select = new GradientButton(Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_SELECT));
		nofile = Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_NOFILE);
		ok = new GradientButton(Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_EXPORT_OK));
		cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
		
		add(info);
		info.setFont(Fonts.getFontBold());
		info.setBounds(10, 10, 300, 25);
		
		// This exact map object is kept, because getInstance compares it by reference to decide
		// whether to rebuild the panel.
		fileNameMapping = MetaDataAndStatistics.getInstance().getAllAvailableVocabularyListsAsListInCategoryInLanguageList();
		
		//copy the keys to be able to sort them
		fileNamesSorted = new ArrayList<String>(fileNameMapping.keySet());
		Collections.sort(fileNamesSorted, new TreeListComparator());
		// copy is the same list object as fileNamesSorted, not a second copy.
		copy = fileNamesSorted;
		
		add(jcb = new ColoredJComboBox(copy));
		jcb.setBounds(10, 35, 310, 25);
		jcb.setBackground(Theme.getComboBoxBackground());
		jcb.setFont(Fonts.getFontNormal());

		add(info2);
		info2.setFont(Fonts.getFontBold());
		info2.setBounds(10, 70, 300, 25);
		
		add(select);
		select.setBounds(10, 95, 160, 25);
		
		add(info3 = new JLabel(nofile));
		info3.setFont(Fonts.getFontNormal());
		info3.setBounds(185, 100, 175, 25);
		select.addActionListener(this);
		
		ok.setBounds(185, 140, 160, 25);
		add(ok);
		
		cancel.setBounds(10, 140, 160, 25);
		add(cancel);
		
		cancel.addActionListener(this);
		ok.addActionListener(this);		

		// Closing the window runs the full cancel path, so the start panel's list chooser is reset
		// and any chosen target file is forgotten.
		addWindowListener(new WindowAdapter() {
		 	public void windowClosing(WindowEvent we) {
		 		cancel.doClick();
		 		setVisible(false);
		 	}
		});
	}
	
	/**
	 * Returns an instance of ExportVocabularyListPanel. If there is no instance creates one.
	 * 
	 * @param m the mother class reference
	 * @return an instance of ExportVocabularyListPanel
	 */
	public static ExportVocabularyListPanel getInstance(StartPanel m) {
		if(me == null) {
			me = new ExportVocabularyListPanel(m);
		}
		else {
			// The map is compared with != (identity), not equals. A panel is rebuilt whenever the
			// organizer returns a different map object, even one with the same contents.
			if(fileNameMapping != MetaDataAndStatistics.getInstance().getAllAvailableVocabularyListsAsListInCategoryInLanguageList() 
					|| !me.lang.equals(Config.getInstance().getLanguage())
					|| me.theme_hue != Config.getInstance().getThemeHue()
					|| me.theme_sat != Config.getInstance().getThemeSaturation()) {
				requestNewInstance(m);
			}
		}
		// The position is recomputed on every request, not only when a new panel is built.
		me.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
		return me;
	}
	
	/**
	 * Forces that a new instance of ExportVocabularyListPanel is created.
	 * 
	 * @param m the mother class reference
	 */
	public static void requestNewInstance(StartPanel m) {
		// The old frame is released: its key listener is removed and the frame disposed.
		if(me != null) {
			me.getToolkit().removeAWTEventListener(me);
			me.dispose();
		}
		me = new ExportVocabularyListPanel(m);
	}
	
	/**
	 * Implementation of ActionListener.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == select) {
			int result = fc.showSaveDialog(this);
			if(result == JFileChooser.APPROVE_OPTION) {
				
				// The active filter decides the extension, not the name the user typed. Only the
				// two filters added above can be active, because the accept-all filter is
				// disabled.
				if(fc.getFileFilter() == filterTXT) {
					chosen = fc.getSelectedFile();
					String f = chosen.getAbsolutePath();
					// The check ignores case, so "notes" becomes "notes.txt" while "notes.TXT"
					// stays unchanged.
					if(!f.toLowerCase().endsWith(".txt")) {
						f+=".txt";
					}
					chosen = new File(f);
				}
				else if(fc.getFileFilter() == filterCSV) {
					chosen = fc.getSelectedFile();
					String f = chosen.getAbsolutePath();
					if(!f.toLowerCase().endsWith(".csv")) {
						f+=".csv";
					}
					chosen = new File(f);
				}
				
				// Paths under 22 characters are shown in full. Longer ones show only the file
				// name, so the text fits the 175-pixel label.
				if(chosen.getAbsolutePath().length() < 22) {
					info3.setText(chosen.getAbsolutePath());
				}
				else {
					info3.setText(chosen.getName());
				}
			}
		}
		// Clearing chosen makes a later OK ask for a location again instead of reusing the old
		// target.
		if(e.getSource() == cancel) {
			setVisible(false);
			mother.resetVocabularyListChooserValue();
			chosen = null;
			info3.setText(nofile);
		}
		if(e.getSource() == ok) {
			if(chosen == null) {
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_SPECIFY_LOCATION));
			}
			else if(chosen.getName().toLowerCase().endsWith(".txt")) {
				try {
					// The source is <save path>/vocabulary/<mapped name>.txt, where the mapped
					// name is looked up from the entry displayed in the combo box.
					File inf = new File(Config.getInstance().getSavePath() + "/vocabulary/"+fileNameMapping.get(jcb.getSelectedItem())+".txt");
					try(Reader in = new InputStreamReader(new FileInputStream(inf), "UTF-8");
							Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(chosen), "UTF-8"))) {
						int c;
						// Characters are copied one at a time, read as UTF-8 and written as UTF-8,
						// so the export has the same text as the list file.
						while((c = in.read()) != -1) {
							out.write(c);
						}
					}
					setVisible(false);
					chosen = null;
					info3.setText(nofile);
					mother.checkForExistingVocfiles();
					mother.updateVocFilesEntries();
					VocabularyEditor.getInstance().setVisible(true);
				}
				catch(Exception ex) {
					ErrorHandler.getInstance().addError(ex);
					System.out.println("Could not export the file ...");
				}
			}
			else if(chosen.getName().toLowerCase().endsWith(".csv")) {
				String encoding = "UTF-8";
				String delimiterColumn = ";";
				String delimiterText = "\"";
				String delimiterVocabulary = ", ";
				
				File inf = new File(Config.getInstance().getSavePath() + "/vocabulary/"+fileNameMapping.get(jcb.getSelectedItem())+".txt");
				// If the list file does not exist, nothing is written and no message is shown.
				if(inf.exists()) {
					VocabularyList vl = new VocabularyReader().read(inf);
					StringBuilder sb = new StringBuilder("");
					List<String[]> result = new ArrayList<String[]>();
					
					String l1 = null;
					String l2 = null;
					
					// The header is written only when both language names are non-blank; otherwise
					// the output starts directly with the cards.
					if(vl.getLang1() != null && vl.getLang1().trim().length() > 0 
							&& vl.getLang2() != null && vl.getLang2().trim().length() > 0) {
						l1 = vl.getLang1().trim();
						l2 = vl.getLang2().trim();
					}
					
					for(VocabularyCard vc : vl.getList()) {
						List<String> l = vc.getLang1noMeanings();
						String part1 = "";
						String part2 = "";
						// Cards with no entries on either side are left out of the CSV.
						if(vc.getLang1noMeanings().size() > 0 && vc.getLang2noMeanings().size() > 0) {
							//sort alphabetically
							Collections.sort(l, new Comparator<String>() {

								@Override
								public int compare(String o1, String o2) {
									return o1.compareToIgnoreCase(o2);
								}
								
							});
							for(String s : l) {
								// Each entry is prefixed with ", " and the first prefix is cut off
								// below. For example, ["b", "a"] sorts to ", a, b", which becomes
								// "a, b".
								part1 += delimiterVocabulary+s.trim();
							}
							part1 = part1.substring(delimiterVocabulary.length());
							l = vc.getLang2noMeanings();
							
							//sort alphabetically
							Collections.sort(l, new Comparator<String>() {

								@Override
								public int compare(String o1, String o2) {
									return o1.compareToIgnoreCase(o2);
								}
								
							});
							for(String s : l) {
								part2 += delimiterVocabulary+s.trim();
							}
							part2 = part2.substring(delimiterVocabulary.length());
							// Each card gives its own line, also a card whose first cell equals
							// that of an earlier one.
							result.add(new String[]{part1, part2});
						}
					}
					
					List<String[]> sort = new ArrayList<String[]>(result);
					
					//sort alphabetically by the first cell; cards with equal first cells keep their order
					Collections.sort(sort, new Comparator<String[]>() {

						@Override
						public int compare(String[] o1, String[] o2) {
							return o1[0].compareToIgnoreCase(o2[0]);
						}
						
					});
					
					if(l1 != null && l2 != null) {
						//if it contains text-delimiters, then change them
						if(l1.contains(delimiterText)) {
							// The quote is doubled and the whole cell is wrapped in quotes. For
							// example, He said "hi" becomes "He said ""hi""".
							l1 = l1.replace(delimiterText, delimiterText+delimiterText);
							l1 = delimiterText+l1+delimiterText;
						}
						if(l2.contains(delimiterText)) {
							l2 = l2.replace(delimiterText, delimiterText+delimiterText);
							l2 = delimiterText+l2+delimiterText;
						}
						// After the language names comes a line holding only the column delimiter,
						// as the class description specifies.
						sb.append(l1+delimiterColumn+l2+"\n"+delimiterColumn+"\n");
					}
					
					for(String[] s : sort) {
						l1 = s[0];
						l2 = s[1];
						//if it contains text-delimiters, then change them
						if(l1.contains(delimiterText)) {
							l1 = l1.replace(delimiterText, delimiterText+delimiterText);
							l1 = delimiterText+l1+delimiterText;
						}
						if(l2.contains(delimiterText)) {
							l2 = l2.replace(delimiterText, delimiterText+delimiterText);
							l2 = delimiterText+l2+delimiterText;
						}
						// Lines always end with "\n", whatever the platform's line separator is.
						sb.append(l1+delimiterColumn+l2+"\n");
					}
					try {
						// FileOutputStream replaces any existing file at the chosen location.
						try(Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(chosen), encoding))) {
							out.write(sb.toString());
						}
						setVisible(false);
						JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_EXPORT_VOCABULARY_LIST_CSV_DONE));
					}
					catch(Exception ex) {
						ErrorHandler.getInstance().addError(ex);
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Implementation of AWTEventListener.
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		// Since key events arrive from all windows, ESC only counts while this frame is both
		// visible and active.
		if(event instanceof KeyEvent && isVisible() && isActive()) {
			KeyEvent key = (KeyEvent)event;
			//cancel by pressing ESC
			if(key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown()) {
				switch(key.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						cancel.doClick();
						return;
				}
			}
		}
	}
	
	
	@Override
	public void setVisible(boolean b) {
		// The frame is relocated only on the change from hidden to shown, and only if the current
		// screen differs from the one it was placed on.
		if(!isVisible() && b && screen != Config.getCurrentScreen()) {
			//the current screen has changed since the frame was placed, so place it again
			setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
			screen = Config.getCurrentScreen();
		}
	    super.setVisible(b);
	}
}
