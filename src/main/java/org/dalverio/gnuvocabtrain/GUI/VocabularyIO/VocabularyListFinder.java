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
import java.util.Comparator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.dalverio.gnuvocabtrain.Config.Config;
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

/**
 * A single frame that searches every .txt vocabulary list in the save path's vocabulary folder for
 * a word and lists the matching lists as links; activating a link opens that list in the
 * VocabularyEditor.
 */
public class VocabularyListFinder extends IconizedJFrame implements HyperlinkListener, ActionListener, AWTEventListener {

	/**
	 * UID.
	 */
	private static final long serialVersionUID = 1917675774763313501L;

	/**
	 * The cached window is rebuilt by getInstance when the language, theme hue or theme saturation
	 * has changed.
	 */
	private static VocabularyListFinder instance = null;
	
	/**
	 * The short window size is globally defined - here
	 */
	private static final int SIZE_X = 390;
	/**
	 * SIZE_X and SIZE_Y match the content's preferred size and are used to place the window.
	 */
	private static final int SIZE_Y = 400;
	
	/**
	 * The theme hue this dialog was last opened.
	 */
	private int theme_hue;
	
	/**
	 * The screen this window was opened on.
	 */
	private int screen;
	
	/**
	 * The theme saturation this dialog was last opened.
	 */
	private double theme_sat;
	
	/**
	 * The language this dialog was last opened.
	 */
	private String lang;
	
	/**
	 * Content
	 */
	private GradientPanel content;
	
	/**
	 * Text field.
	 */
	private JTextField searchterm;
	
	/**
	 * Behavior.
	 */
	private ColoredJComboBox searchmode;
	/**
	 * When this box is unchecked, both the term and each word are lowercased before they are
	 * compared.
	 */
	private JCheckBox casesensitive;
	
	/**
	 * Buttons.
	 */
	private GradientButton cancel, search;
	
	/**
	 * Output Editor Pane.
	 */
	private JEditorPane editor;
	
	/**
	 * Hidden constructor.
	 */
	private VocabularyListFinder() {
		
        // The listener is toolkit-wide, so eventDispatched must filter for this frame.
        this.getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		
		//record the language, theme hue and theme saturation
		this.lang = Config.getInstance().getLanguage();
		this.theme_hue = Config.getInstance().getThemeHue();
		this.theme_sat = Config.getInstance().getThemeSaturation();
        this.screen = Config.getCurrentScreen();
		
		//create content
		this.content = new GradientPanel();
		// With the null layout below, every child is placed with setBounds inside this 390x400
		// area.
		this.content.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
		
		this.setResizable(false);
		
		this.content.setLayout(null);
		this.setContentPane(this.content);
		
		//add info
		JLabel info = new JLabel("<html>" + Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_INFO) + "</html>");
		// The label is 50px high so that the HTML text can wrap onto several lines.
		info.setBounds(10, 10, 370, 50);
		info.setFont(Fonts.getFontNormal());
		this.add(info);
		
		JLabel info2 = new JLabel(Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_SEARCH_TERM));
		info2.setBounds(10, 70, 370, 15);
		this.add(info2);
		
		//add term
		this.searchterm = new JTextField();
		this.searchterm.setBounds(10, 90, 370, 25);
		// Pressing Enter in the field fires an action that actionPerformed forwards to the search
		// button.
		this.searchterm.addActionListener(this);
		this.add(this.searchterm);
		
		//add behavior
		String[] entries = new String[]{Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_EQUALS), Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_CONTAINS)};
		// The entry order matters: search() treats index 1 as "contains" and anything else as
		// "equals".
		this.searchmode = new ColoredJComboBox(entries);
		this.searchmode.setBounds(10, 125, 370, 25);
		this.searchmode.setBackground(Theme.getComboBoxBackground());
		this.searchmode.setFont(Fonts.getFontNormal());
		this.add(this.searchmode);
		
		//add case sensitive
		this.casesensitive = new JCheckBox(Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_CASE_SENSITIVE));
		this.casesensitive.setBounds(10, 155, 370, 25);
		this.casesensitive.setOpaque(false);
		this.add(this.casesensitive);
		this.casesensitive.setFont(Fonts.getFontNormal());
		
		//add buttons
		this.cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
		this.cancel.setBounds(10, 190, 180, 25);
		this.cancel.addActionListener(this);
		this.add(this.cancel);
		
		this.search = new GradientButton(Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_SEARCH_BUTTON));
		this.search.setBounds(200, 190, 180, 25);
		this.search.addActionListener(this);
		this.add(this.search);
		
		//add output editor pane
		this.editor = new JEditorPane("text/html", "");
		this.editor.addHyperlinkListener(this);
		this.editor.setEditable(false);
		this.editor.setAutoscrolls(true);
		this.editor.setFont(Fonts.getFontNormal());
		
		JScrollPane scrollpane = new JScrollPane(this.editor);
		scrollpane.setBounds(10, 230, 370, 160);
		// The border is borrowed from a fresh JTextField so the result pane looks like the search
		// field.
		scrollpane.setBorder((new JTextField()).getBorder());
        this.add(scrollpane);	
		
		//pack
		this.pack();
		this.setVisible(false);
        this.setTitle(Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_TITLE));
        //center location
        this.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
        //window listener
        this.addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosing(WindowEvent we) {
        		// Closing goes through the cancel button so the cached instance is cleared as
        		// well.
        		VocabularyListFinder.this.cancel.doClick();
        		VocabularyListFinder.this.setVisible(false);
            }});
	}
	
	/**
	 * Creates a new instance and returns it to the caller.
	 * @return an instance of this class
	 */
	public static VocabularyListFinder getInstance() {
		// A screen change does not force a rebuild here; setVisible handles it by moving the
		// window.
		if(VocabularyListFinder.instance == null)
			VocabularyListFinder.instance = new VocabularyListFinder();
		else if(!VocabularyListFinder.instance.lang.equals(Config.getInstance().getLanguage()) || VocabularyListFinder.instance.theme_hue != Config.getInstance().getThemeHue() || VocabularyListFinder.instance.theme_sat != Config.getInstance().getThemeSaturation())
			VocabularyListFinder.requestNewInstance();
		return VocabularyListFinder.instance;
	}
	
	/**
	 * Issues a request to throw out the old {@link VocabularyListFinder} instance and creates a new one when calling next time.
	 */
	public static void requestNewInstance() {
		// A visible old window is hidden before it is replaced; the new one is built hidden.
		if(VocabularyListFinder.instance != null && VocabularyListFinder.instance.isVisible())
			VocabularyListFinder.instance.setVisible(false);
		// The old window is released: its key listener is removed and the window disposed.
		if(VocabularyListFinder.instance != null) {
			VocabularyListFinder.instance.getToolkit().removeAWTEventListener(VocabularyListFinder.instance);
			VocabularyListFinder.instance.dispose();
		}
		VocabularyListFinder.instance = new VocabularyListFinder();
	}
	
	/**
	 * Performs the actual search.
	 * @return the {@link List} of {@link VocabularyList}s found
	 */
	private List<VocabularyList> search() {
		//clear the editor pane
		this.editor.setText("");
		
		//get the term this window should perform the scan of
		String term = this.searchterm.getText();
		
		//case sensitive status
		boolean caseSensitive = this.casesensitive.isSelected();
		
		//find out what behavior we need
		boolean contains = searchmode.getSelectedIndex() == 1;
		
		//if not case sensitive, lower case everything
		if(!caseSensitive) {
			// The term is lowercased once here; each word is lowercased per comparison below.
			term = term.toLowerCase();
		}
		
		//open vocabulary file list folder
		File file = new File(Config.getInstance().getSavePath() + "/vocabulary/");
		
		//res list
		List<VocabularyList> result = new ArrayList<VocabularyList>();
		
		//loop over all currently present files
		for(File f : file.listFiles()) {
			
			//if it is no file, ignore
			if(!f.isFile()) continue;
			
			//if it is not a .txt ending, ignore
			if(!f.getName().toLowerCase().endsWith(".txt")) continue;
			
			//read file
			VocabularyList vocabList = new VocabularyReader().read(f);
			
			//now analyze the data itself
			for(VocabularyCard vc : vocabList.getList()) {
				//scan language 1 list
				List<String> lang1List = vc.getLang1noMeanings();
				// Only the word lists without meanings are compared. A list is added at most once:
				// each loop breaks on the first hit, and the contains check then stops scanning
				// that list's cards.
				List<String> lang2List = vc.getLang2noMeanings();
				
				//loop over all language 1 words
				for(String s : lang1List) {
					//get a fresh copy
					String comp = s;
					
					//if not case sensitive, lower case compare string
					if(!caseSensitive) {
						// An empty term in contains mode matches every word, so every list with
						// any word is returned; in equals mode it matches only empty words.
						comp = comp.toLowerCase();
					}
					
					//equals or contains
					if((!contains && comp.equals(term)) || (contains && comp.contains(term))) {
						//add list to result
						result.add(vocabList); break;
					}
				}
				
				//if we already found the term, stop scanning this list
				if(result.contains(vocabList)) break;
				
				//loop over all language 2 words
				for(String s : lang2List) {
					//get a fresh copy
					String comp = s;
					
					//if not case sensitive, lower case compare string
					if(!caseSensitive) {
						comp = comp.toLowerCase();
					}
					
					//equals or contains
					if((!contains && comp.equals(term)) || (contains && comp.contains(term))) {
						//add list to result
						result.add(vocabList); break;
					}
				}
				
				//already found the term, stop scanning this list
				if(result.contains(vocabList)) break;
			}
		}
		
		//return found list
		return result;
	}

	/**
	 * Hyperlink method.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			//extract vocabulary list name
			String list = e.getURL().toString().substring(7);
			//lookup StartPanel "mother"
			StartPanel startPanel = VocabularyEditor.getInstance().getMother();
			//close VocabularyEditor
			VocabularyEditor.getInstance(startPanel).setVisible(false);
			// The editor is rebuilt for the same StartPanel before the chosen list is loaded into
			// it.
			VocabularyEditor.requestNewInstance(startPanel);
			VocabularyEditor.getInstance(startPanel).vocabularyFileChanged(list, null);
			VocabularyEditor.getInstance().setVisible(true);
			// This hides this window and replaces it with a fresh hidden one, so the old results
			// are dropped.
			requestNewInstance();
		}
	}

	/**
	 * Actual events.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		//cancel
		if(e.getSource() == this.cancel) {
			// Cancel hides the window, releases it and drops the instance, so the next getInstance
			// builds a new one.
			this.setVisible(false);
			this.getToolkit().removeAWTEventListener(this);
			this.dispose();
			instance = null;
		}
		
		//search
		if(e.getSource() == this.search) {
			//perform search
			List<VocabularyList> found = this.search();
			
			//first, sort the file list correctly by the names of the vocabulary lists
			Collections.sort(found, new Comparator<VocabularyList>() {
				@Override
				public int compare(VocabularyList o1, VocabularyList o2) {
					// Results are ordered by list name, ignoring case.
					return o1.getListName().compareToIgnoreCase(o2.getListName());
				}});
			
			//found something
			if(found.size() > 0) {
				//write found files and append hyperlinks
				StringBuilder output = new StringBuilder("<html><head><style>body{font-family: Arial; font-size: 13pt;} ul{ list-style-type:none; }</style></head><body>" + 
														 Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_MATCHES_FOUND) + "<br>");
				
				//loop over all files
				for(VocabularyList vocabList : found) {
					//create meta data
					String langComb = MetaDataAndStatistics.createLanguageCombinationString(vocabList.getLang1(), vocabList.getLang2());
					// The combination string may come wrapped in html tags; they are stripped
					// because it is embedded in the page body. 6 is the length of "<html>" and 7
					// the length of "</html>".
					if(langComb.toLowerCase().startsWith("<html>")) langComb = langComb.substring(6);
					if(langComb.toLowerCase().endsWith("</html>")) langComb = langComb.substring(0, langComb.length()-7);
					
					String details = "[" + langComb;
					// A category is appended only if it is not blank: "[A: B]" with category B,
					// otherwise "[A]".
					if(vocabList.getCategory() != null && !vocabList.getCategory().trim().equals(""))
						details += ": " + Config.escapeHTML(vocabList.getCategory());
					// In the link colours, toHexString(getRGB()).substring(2) drops the alpha byte
					// of an opaque colour: "ff3366aa" becomes "3366aa".
					details += "]";
					
					//append hyperlinks
					output.append("<br> - " + " <a style=\"color: #" + Integer.toHexString(Theme.getFont().getRGB()).substring(2) + ";\" href=\"http://" + vocabList.getFile().getName().substring(0, vocabList.getFile().getName().length() - 4) + "\">" + Config.escapeHTML(vocabList.getListName()) + "</a> " + 
								  "<span style=\"color: #" + Integer.toHexString(Theme.getVocabularyTreeCountOfWords().getRGB()).substring(2) + ";\">" + details + "</span>");
				}
				
				//add note on how to edit a result list
				output.append("<br><br>" + Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_EDIT_A_RESULT_LIST));
				
				output.append("</body></html>");
				editor.setText(output.toString());
			}
			//did not find anything
			else {
				// With no match, the pane shows only the "found nothing" text in the same style.
				editor.setText("<html><head><style>body{font-family: Arial; font-size: 13pt;} ul{ list-style-type:none; }</style></head><body>" + 
			     	   		   Language.getInstance().getText(Language.GUI_VOCABULARY_LIST_FINDER_FOUND_NOTHING)+"</body></html>");
			}
		}
		
		//search enter
		if(e.getSource() == this.searchterm) {
			this.search.doClick();
		}
	}

	/**
	 * Catch some keystrokes.
	 */
	@Override
	public void eventDispatched(AWTEvent event){
		// Only Escape is handled here; it goes through the cancel button.
		if(event instanceof KeyEvent && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent)event;
			if(key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown()){
				switch(key.getKeyCode()) {
					case KeyEvent.VK_ESCAPE: this.cancel.doClick(); break;
					default: break;
				}
			}
		}
	}

	/**
	 * Adjusts the location if the screen changed before showing this window.
	 */
    @Override
    public void setVisible(boolean b) {
		
		//only when becoming visible
		if(!this.isVisible() && b) {
			//lastly adjust location if screen changed
			if(this.screen != Config.getCurrentScreen()) {
				// The window is moved only when it turns from hidden to visible and the screen has
				// changed since it was last placed.
				this.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
				this.screen = Config.getCurrentScreen();
			}
		}
		
    	super.setVisible(b);
    }
}
