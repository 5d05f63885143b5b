/*
 * Shows a fixed-size dialog that exports the vocabulary table of a VocabularyEditor as an HTML
 * page, optionally with a separate style.css next to it. A single shared dialog is kept in a
 * static field; getInstance rebuilds it when the language or theme hue or saturation changed since
 * it was built, and destroyInstance releases it. The user sets the options in the combo boxes,
 * picks a target through the file chooser, and then exportOperation builds the CSS and HTML text
 * in memory, writes them as UTF-8 and offers to open the page in a browser. A toolkit-wide key
 * listener maps Escape to cancel and Ctrl+Enter to export while this dialog is the active window.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VocabularyTableEntry;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.VocColors;
import org.dalverio.gnuvocabtrain.Version.Version;

public class HTMLListCreator extends IconizedJFrame implements ActionListener, AWTEventListener 
{
	private static final long serialVersionUID = 206353521551095931L;
	/**
	 * The one shared dialog; null until getInstance first runs and again after destroyInstance.
	 */
	private static HTMLListCreator instance;
	// configuration elements that decide if the instance is rebuild or not
	private String lang;
	private double theme_sat;
	private int theme_hue;
	/**
	 * The screen is not part of the rebuild check; setVisible compares it instead and only moves
	 * the dialog when it is shown on another screen.
	 */
	private int screen;
	
	// gui elements
	private GradientButton cancel;
	private GradientButton create;
	private GradientButton button_file;
	private JLabel info;
	private JLabel selectvoc;
	private JLabel format;
	private JLabel linespacing;
	private JLabel tablevisible;
	private JLabel fontsize;
	private JLabel font;
	private JLabel css;
	private JLabel file;
	private JLabel tablebg;
	private ColoredJComboBox cb_format;
	private ColoredJComboBox cb_selectvoc;
	private ColoredJComboBox cb_font;
	private ColoredJComboBox cb_tablevisible;
	private ColoredJComboBox cb_css;
	private ColoredJComboBox cb_linespacing;
	private ColoredJComboBox cb_tablebg;
	private JTextField tf_fontsize;
	/**
	 * Content size for the full layout; SIZE_Y_SMALLER is used when the unformatted HTML option
	 * hides the styling rows.
	 */
	private final static int SIZE_X = 430;
	private final static int SIZE_Y = 440;
	private final static int SIZE_Y_SMALLER = 260;
	private GradientPanel content;
	
	// filechooser to select destination file
	private JFileChooser fc;

	// VocabularyEditor instance
	private VocabularyEditor source;
	
	// Selected File
	private File chosen;

	/**
	 * Builds all widgets with absolute bounds on a null layout, so every row is placed by hand at
	 * a 30 pixel step from y=100. The config values read first are the ones getInstance later
	 * compares to decide on a rebuild. The key listener added here is global to the toolkit and
	 * stays registered until destroyInstance removes it.
	 */
	private HTMLListCreator(VocabularyEditor source)
	{
        this.source = source;
		this.getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();
		content = new GradientPanel();
		content.setPreferredSize(new Dimension(SIZE_X,SIZE_Y));
		setResizable(false);
		content.setLayout(null);
		setContentPane(content);
		// Packing right after setting the preferred size sizes the frame to 430x440 before any
		// widget is added; the widgets rely on their explicit bounds, not on layout.
		pack();
		setVisible(false);
		
		setTitle(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TITLE));
		info = new JLabel("<html>"+Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_INFO)+"</html>");
		info.setVerticalAlignment(SwingConstants.TOP);
		info.setFont(Fonts.getFontNormal());
		info.setBounds(10, 10, 430, 80);
		add(info);
		format = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FORMAT));
		format.setBounds(10, 100, 150, 25);
		format.setFont(Fonts.getFontBold());
		format.setHorizontalAlignment(SwingConstants.RIGHT);
		add(format);
		
		// The order of these entries is relied on elsewhere: index 0 is A4, 1 is A5 and 2 is
		// unformatted HTML, which actionPerformed and exportOperation test by index.
		String[] options = {Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FORMAT_A4), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FORMAT_A5), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FORMAT_HTML_UNFORMATTED)};
		cb_format = new ColoredJComboBox(options);
		cb_format.setBounds(170, 100, 175, 25);
		// Only the format box gets a listener, because changing it shows or hides the styling rows
		// and resizes the dialog.
		cb_format.addActionListener(this);
		cb_format.setFont(Fonts.getFontNormal());
		cb_format.setBackground(Color.white);
		add(cb_format);
		
		String[] selectvocOptions = {Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SELECTVOC_ALL), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SELECTVOC_ACTIVE)};
		selectvoc = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SELECTVOC));
		selectvoc.setBounds(10, 130, 150, 25);
		selectvoc.setFont(Fonts.getFontBold());
		selectvoc.setHorizontalAlignment(SwingConstants.RIGHT);
		add(selectvoc);
		cb_selectvoc = new ColoredJComboBox(selectvocOptions);
		cb_selectvoc.setBounds(170, 130, 175, 25);
		cb_selectvoc.setFont(Fonts.getFontNormal());
		cb_selectvoc.setBackground(Color.white);
		add(cb_selectvoc);
		
		font = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FONT));
		font.setBounds(10, 160, 150, 25);
		font.setFont(Fonts.getFontBold());
		font.setHorizontalAlignment(SwingConstants.RIGHT);
		add(font);
		
		String[] fontOptions = {"Arial", "Times"};
		cb_font = new ColoredJComboBox(fontOptions);
		cb_font.setBounds(170, 160, 175, 25);
		cb_font.setFont(Fonts.getFontNormal());
		cb_font.setBackground(Color.white);
		add(cb_font);

		fontsize = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FONTSIZE));
		fontsize.setBounds(10, 190, 150, 25);
		fontsize.setFont(Fonts.getFontBold());
		fontsize.setHorizontalAlignment(SwingConstants.RIGHT);
		add(fontsize);
		
		// Free text; exportOperation falls back to 10 when it cannot parse this as an integer.
		tf_fontsize = new JTextField("10");
		tf_fontsize.setBounds(170, 190, 175, 25);
		tf_fontsize.setFont(Fonts.getFontNormal());
		tf_fontsize.setBackground(Color.white);
		add(tf_fontsize);
		
		linespacing = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_LINESPACING));
		linespacing.setBounds(10, 220, 150, 25);
		linespacing.setFont(Fonts.getFontBold());
		linespacing.setHorizontalAlignment(SwingConstants.RIGHT);
		add(linespacing);
		
		String[] linespacingOptions = {Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_LINESPACING_SMALL), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_LINESPACING_MEDIUM), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_LINESPACING_LARGE)};
		cb_linespacing = new ColoredJComboBox(linespacingOptions);
		cb_linespacing.setBounds(170, 220, 175, 25);
		cb_linespacing.setFont(Fonts.getFontNormal());
		cb_linespacing.setBackground(Color.white);
		add(cb_linespacing);
		
		tablevisible = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_VISIBLE));
		tablevisible.setBounds(10, 250, 150, 25);
		tablevisible.setFont(Fonts.getFontBold());
		tablevisible.setHorizontalAlignment(SwingConstants.RIGHT);
		add(tablevisible);
		
		String[] tablevisibleOptions = {Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE)};
		cb_tablevisible = new ColoredJComboBox(tablevisibleOptions);
		cb_tablevisible.setBounds(170, 250, 175, 25);
		cb_tablevisible.setFont(Fonts.getFontNormal());
		cb_tablevisible.setBackground(Color.white);
		add(cb_tablevisible);
		
		tablebg = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND));
		tablebg.setBounds(10, 280, 150, 25);
		tablebg.setFont(Fonts.getFontBold());
		tablebg.setHorizontalAlignment(SwingConstants.RIGHT);
		add(tablebg);
		
		// Index 0 means no background colours; indices 1 to 7 select the colour sets in the switch
		// of exportOperation.
		String[] tablebgOptions = { Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_NONE), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_GRAY), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_BLUE), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_PURPLE), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_PINK), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_GREEN), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_YELLOW), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_TABLE_BACKGROUND_ORANGE)  };
		cb_tablebg = new ColoredJComboBox(tablebgOptions);
		cb_tablebg.setBounds(170, 280, 175, 25);
		cb_tablebg.setFont(Fonts.getFontNormal());
		cb_tablebg.setBackground(Color.white);
		add(cb_tablebg);

		css = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_CSS));
		css.setBounds(10, 310, 150, 25);
		css.setFont(Fonts.getFontBold());
		css.setHorizontalAlignment(SwingConstants.RIGHT);
		add(css);
		
		// Index 0 embeds the CSS in the page, index 1 writes it to style.css beside the HTML file.
		String[] cssOptions = {Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_CSS_EMBEDDED), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_CSS_EXTRA_FILE)};
		cb_css = new ColoredJComboBox(cssOptions);
		cb_css.setBounds(170, 310, 175, 25);
		cb_css.setFont(Fonts.getFontNormal());
		cb_css.setBackground(Color.white);
		add(cb_css);
		
		file = new JLabel(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SET_DESTINATION_FILE));
		file.setBounds(10, 340, 150, 25);
		file.setFont(Fonts.getFontBold());
		file.setHorizontalAlignment(SwingConstants.RIGHT);
		add(file);
		
		button_file = new GradientButton(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SET_DESTINATION_FILE));
		button_file.setBounds(170, 340, 175, 25);
		button_file.setFont(Fonts.getFontBold());
		button_file.addActionListener(this);
		add(button_file);
		
		cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
		cancel.addActionListener(this);
		cancel.setBounds(35, 390, 175, 25);
		add(cancel);
		
		create = new GradientButton(Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_EXPORT));
		create.addActionListener(this);
		create.setBounds(220, 390, 175, 25);
		add(create);
		
		fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false);
        // Only the HTML filter is offered and the accept-all filter is turned off, so the chooser
        // lists only .html files.
        FileFilter filter = new ExtensionFileFilter("*.html", new String[] {"html", "HTML" });
        fc.setFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        
        // The position is computed from the vocabulary editor's window and this dialog's full
        // size.
        setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
        
        // Closing the window goes through the cancel button so the dialog is hidden and destroyed
        // the same way as with Cancel or Escape.
        addWindowListener(new WindowAdapter(){
        	public void windowClosing (WindowEvent we){
                cancel.doClick();
            }});
	}
	
	/**
	 * Returns the shared dialog, creating it on first use. If the stored language, hue or
	 * saturation no longer match the config, the old dialog is destroyed and a new one built so
	 * labels and colours follow the new settings; a rebuild also drops the chosen file and all
	 * option selections. The editor argument is only used when a new dialog is created.
	 */
	public static HTMLListCreator getInstance(VocabularyEditor editor)
	{
		if(instance==null)
			instance = new  HTMLListCreator(editor);
		else if(!instance.lang.equals(Config.getInstance().getLanguage()) || instance.theme_hue!=Config.getInstance().getThemeHue() || instance.theme_sat!=Config.getInstance().getThemeSaturation())
		{
			destroyInstance();
			instance = new  HTMLListCreator(editor);
		}
		return instance;
	}

	/**
	 * Called by cancel and by a rebuild in getInstance; afterwards getInstance always creates a
	 * fresh dialog.
	 */
	public static void destroyInstance()
	{
		// The old dialog is released: its key listener is removed and the dialog disposed.
		if(instance!=null)
		{
			instance.getToolkit().removeAWTEventListener(instance);
			instance.dispose();
		}
		instance=null;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// The format box fires here whenever its selection changes, also when it is reselected
		// with the same value.
		if(e.getSource()==cb_format)
		{
			// Unformatted HTML: all styling rows are hidden and the file row and buttons move up
			// to y=160 and y=210, then the dialog shrinks to 430x260.
			if(cb_format.getSelectedIndex()==2)
			{
				font.setVisible(false);
				cb_font.setVisible(false);
				fontsize.setVisible(false);
				tf_fontsize.setVisible(false);
				linespacing.setVisible(false);
				cb_linespacing.setVisible(false);
				tablebg.setVisible(false);
				cb_tablebg.setVisible(false);
				tablevisible.setVisible(false);
				cb_tablevisible.setVisible(false);
				css.setVisible(false);
				cb_css.setVisible(false);
				button_file.setBounds(170, 160, 175, 25);
				file.setBounds(10, 160, 150, 25);
				cancel.setBounds(35, 210, 175, 25);
				create.setBounds(220, 210, 175, 25);
				content.setPreferredSize(new Dimension(SIZE_X,SIZE_Y_SMALLER));
				pack();
			}
			else
			{
				font.setVisible(true);
				cb_font.setVisible(true);
				fontsize.setVisible(true);
				tf_fontsize.setVisible(true);
				linespacing.setVisible(true);
				cb_linespacing.setVisible(true);
				tablebg.setVisible(true);
				cb_tablebg.setVisible(true);
				tablevisible.setVisible(true);
				cb_tablevisible.setVisible(true);
				css.setVisible(true);
				cb_css.setVisible(true);
				button_file.setBounds(170, 340, 175, 25);
				file.setBounds(10, 340, 150, 25);
				cancel.setBounds(35, 390, 175, 25);
				create.setBounds(220, 390, 175, 25);
				content.setPreferredSize(new Dimension(SIZE_X,SIZE_Y));
				pack();
			}
		}
		
		if(e.getSource()==cancel)
		{
			// Hiding before destroying keeps the window from staying on screen; after this the
			// next getInstance returns a new dialog without a chosen file.
			setVisible(false);
			destroyInstance();
		}
		
		if(e.getSource()==create)
		{
			exportOperation();
		}
		
		if(e.getSource()==button_file)
		{
			// Returns only after the modal save dialog closes; any result other than approve
			// leaves the previous choice in place.
			int result = fc.showSaveDialog(this);
			if(result == JFileChooser.APPROVE_OPTION)
			{
				chosen = fc.getSelectedFile();
				String f = chosen.getAbsolutePath();
				if(!f.toLowerCase().endsWith(".html") && !f.toLowerCase().endsWith(".html"))
				{
					f = f+".html"; // append file extension
				}
				// The path with the extension added replaces the chooser's file, so both writing
				// and the overwrite check in exportOperation use the .html name.
				chosen = new File(f);
				// Short paths are shown in full, longer ones by file name only: for example
				// C:\a\list.html (15 characters) is shown whole, while /home/user/vocab/list.html
				// (26 characters) shows list.html.
				if(chosen.getAbsolutePath().length()<22)
					button_file.setText(chosen.getAbsolutePath());
				else
					button_file.setText(chosen.getName());
			}
		}
	}
	
	/**
	 * Runs the export when Create is pressed. Without a chosen file it only opens the chooser and
	 * returns without exporting, so the user has to press export again. An existing HTML file and,
	 * for a separate stylesheet, an existing style.css each need an explicit Yes; any other answer
	 * clears cont and nothing is written. The CSS is built once and either embedded or written
	 * beside the page.
	 */
	private void exportOperation()
	{
		boolean cont = true; // continue with saving process
		if(chosen==null)
		{
			cont = false;
			// This nested click runs the chooser through actionPerformed; cont stays false even if
			// a file is picked now.
			button_file.doClick();
		}
		else if(chosen.exists())
		{
			String[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE)};
			// Options are Yes/No with No preselected; only an explicit Yes lets the export go on,
			// closing the question stops it like No.
			int n = JOptionPane.showOptionDialog(this,Language.getInstance().getText(Language.OVERWRITE_EXISTING_FILE_QUESTION),Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_FILE_ALREADY_EXISTS_TITLE),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			if(n!=JOptionPane.YES_OPTION)
			{
				cont = false;
			}
		}
		
		// no destination file was selected in the file chooser
		if(chosen==null)
			return;
		
		// Cuts the file name from the absolute path to get its directory, so style.css lands in
		// the same folder: /home/u/list.html gives /home/u/style.css, which matches the relative
		// href in the page.
		int ind = chosen.getAbsolutePath().lastIndexOf(chosen.getName());
		File cssfile = new File(chosen.getAbsolutePath().substring(0, ind)+"style.css");
		
		// if user wants to save in another file, he migth want to overwrite an already existing
		// style.css, so check for this!
		if(cb_css.getSelectedIndex()==1 && cssfile.exists())
		{
			String[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE), Language.getInstance().getText(Language.NO_UPPER_CASE)};
			// Same Yes/No dialog as for the HTML file, with No preselected.
			int n = JOptionPane.showOptionDialog(this,Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_CSS_EXISTS),Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_CSS_EXISTS_TITLE),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			if(n!=JOptionPane.YES_OPTION)
			{
				cont = false;
			}
		}
		
		if(cont!=false)
		{
			// The field is rewritten with commas turned into dots before parsing as an integer; 12
			// gives 12pt, while text such as abc fails to parse and keeps 10pt.
			tf_fontsize.setText(tf_fontsize.getText().replace(",", "."));
			int fontsize = 10;
			try
			{
				fontsize = Integer.valueOf(tf_fontsize.getText());
			}
			catch(Exception e){}
			
			// if the css is embedded, it is inserted directly into the html file, so the css code has to be indentend with additional two tabs
			String tabs = "";
			if(cb_css.getSelectedIndex()==0)
			{
				// With an external file tabs stays empty, so style.css has no leading indentation.
				tabs = "\t\t";
			}
			
			// get correct font type
			String fontfam="Arial, Helvetica, Geneva, Sans-serif !important;";
			if(cb_font.getSelectedIndex()==1)
				fontfam="\"Times New Roman\", Times, Georgia, Serif;";
			
			// start css code
			StringBuilder css = new StringBuilder();
			// The first body rule applies to every format; A4 and A5 then add a page size and a
			// fixed body width, and unformatted HTML adds nothing more.
			css.append(tabs+"body{ margin: 0pt; font-size: "+fontsize+"pt; font-family: "+fontfam+"; }\n");
			if(cb_format.getSelectedIndex()==0)
			{
				css.append(tabs+"@page{ size: A4 portrait; }\n");
				css.append(tabs+"body{ width: 247mm; }\n");
			}
			if(cb_format.getSelectedIndex()==1)
			{
				css.append(tabs+"@page{ size: A5 portrait; }\n");
				css.append(tabs+"body{ width: 98mm; }\n");
			}
			String gridcolor = "black";
			// Each colour set gives odd rows (tr1), even rows (tr2) and header cells a background
			// and picks a matching grid colour; index 0 adds no background rules and keeps the
			// black grid.
			switch(cb_tablebg.getSelectedIndex())
			{
			case 1:
				css.append(tabs+".tr1{ background-color: #e8e8e8; }\n");
				css.append(tabs+".tr2{ background-color: #f3f3f3 }\n");
				css.append(tabs+"th{ background-color: #e0e0e0; }\n");
				gridcolor = "black";
				break;
			case 2:
				css.append(tabs+".tr1{ background-color: #dee6ef; }\n");
				css.append(tabs+".tr2{ background-color: #ebeff3 }\n");
				css.append(tabs+"th{ background-color: #cfdbe7; }\n");
				gridcolor = "#113a64";
				break;
			case 3:
				css.append(tabs+".tr1{ background-color: #ddd0e3; }\n");
				css.append(tabs+".tr2{ background-color: #e3dfe5 }\n");
				css.append(tabs+"th{ background-color: #dac8e3; }\n");
				gridcolor = "#5e0a6b";
				break;
			case 4:
				css.append(tabs+".tr1{ background-color: #fbd9fa; }\n");
				css.append(tabs+".tr2{ background-color: #ffeafe }\n");
				css.append(tabs+"th{ background-color: #f6c6f4; }\n");
				gridcolor = "#c802c1";
				break;
			case 5:
				css.append(tabs+".tr1{ background-color: #e6f8e6; }\n");
				css.append(tabs+".tr2{ background-color: #f3fbf3 }\n");
				css.append(tabs+"th{ background-color: #d4f3d4; }\n");
				gridcolor = "#0fa00f";
				break;
			case 6:
				css.append(tabs+".tr1{ background-color: #ffffd7; }\n");
				css.append(tabs+".tr2{ background-color: #fffff0 }\n");
				css.append(tabs+"th{ background-color: #feffbe; }\n");
				gridcolor = "#c7c908";
				break;
			case 7:
				css.append(tabs+".tr1{ background-color: #ffe5bb; }\n");
				css.append(tabs+".tr2{ background-color: #ffefd7 }\n");
				css.append(tabs+"th{ background-color: #ffdca5; }\n");
				gridcolor = "#fd9b00";
				break;
			}
			css.append(tabs+"table{ border-collapse: collapse; }\n");
			// Index 0 of the visibility box is Yes, which draws 1px cell borders in the grid
			// colour; No removes the borders.
			if(cb_tablevisible.getSelectedIndex()==0)
			{
				css.append(tabs+"th,td{ vertical-align: top; text-align: left; border: 1px solid "+gridcolor+"; }\n");
			}
			else
			{
				css.append(tabs+"th,td{ vertical-align: top; text-align: left; border: none; }\n");
			}
			int paddingtopbottom = 0;
			// Small, medium and large line spacing become 0, 5 and 10pt of top and bottom padding
			// on both columns.
			switch(cb_linespacing.getSelectedIndex())
			{
			case 0:
				paddingtopbottom = 0;
				break;
			case 1:
				paddingtopbottom = 5;
				break;
			case 2:
				paddingtopbottom = 10;
				break;
			}
			
			css.append(tabs+".leftcol, .rightcol{ padding-top: "+paddingtopbottom+"pt; padding-bottom: "+paddingtopbottom+"pt; }\n");
			css.append(tabs+".leftcol { padding-left: 5pt; padding-right: 10pt; }\n");
			css.append(tabs+".rightcol { padding-right: 5pt; padding-left: 10pt; }\n");
			// The table gets the same fixed width as the body for A4 and A5; for unformatted HTML
			// no width is set.
			if(cb_format.getSelectedIndex()==0)
			{
				css.append(tabs+"#voctable{ width: 247mm; }\n");
			}
			if(cb_format.getSelectedIndex()==1)
			{
				css.append(tabs+"#voctable{ width: 98mm; }\n");
			}
			// add base vocab colors to css code
			for(int i=0; i<10; i++)
			{
				css.append(tabs+"span.group"+i+" { color: #"+Integer.toHexString(VocColors.getInstance().getVocColor(i).getRGB()).substring(2)+"; }\n");
			}
			
			// now build html code
			StringBuilder html = new StringBuilder( "<!DOCTYPE html>\n"+
					"<html>\n"+
					"\t<head>\n"+
					"\t<title>"+source.getFilename()+"</title>\n"+
					"\t\t<meta charset=utf-8>\n"+
					"\t\t<meta name=\"generator\" content=\"gnuVocabTrain "+Version.getVersion()+"\"/>\n");
			
			// Unformatted HTML gets neither embedded style nor a stylesheet link, even though the
			// CSS text was built.
			if(cb_format.getSelectedIndex()!=2)
			{
				if(cb_css.getSelectedIndex()==0)
				{
					html.append("\t<style>\n");
					html.append(css.toString());
					html.append("\t</style>\n");
				}
				else
					html.append("\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"/>\n");
			}
			html.append("\t</head>\n\t<body>\n");
			html.append("\t\t<h1>"+source.getFilename()+"</h1>\n");
			html.append("\t\t<table id=\"voctable\">\n");
			// Header cells use the names of the first two columns of the editor's table.
			html.append("\t\t\t<tr><th class=\"leftcol\">"+source.getMyTable().getTable().getColumnName(0)+"</th><th class=\"rightcol\">"+source.getMyTable().getTable().getColumnName(1)+"</th></tr>\n");
			boolean color = true; // alternate colors
			
			// tableentries of our source data
			for(VocabularyTableEntry te : source.getMyTable().getTableModel().getTableEntries())
			{
				// Index 0 exports all entries, index 1 only those marked active.
				if(cb_selectvoc.getSelectedIndex()==0 || te.isActive())
				{
					// Entries with either side empty are skipped and do not advance the colour
					// alternation: entries A, B with an empty second side, and C give A as tr1 and
					// C as tr2.
					if(te.getLang1().length()>0 && te.getLang2().length()>0)
					{
						String rowclass = "tr1";
						if(!color)
							rowclass = "tr2";
						html.append("\t\t\t<tr class=\""+rowclass+"\"><td class=\"leftcol\">"+te.getHtmlForExportLang1()+"</td><td class=\"rightcol\">"+te.getHtmlForExportLang2()+"</td></tr>\n");
						color = !color; // alternate color
					}
				}
			}
			html.append("\t\t</table>\n");
			html.append("\t</body>\n</html>");
	
			// write html file
			try
			{
	    		// Written as UTF-8 to match the charset declared in the page head.
	    		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
	                    new FileOutputStream(chosen), "UTF8"));
				out.write(html.toString());
				out.close();
				
				// save css file if needed
				if(cb_css.getSelectedIndex()==1)
				{
					BufferedWriter cssOut = new BufferedWriter(new OutputStreamWriter(
		                    new FileOutputStream(cssfile), "UTF8"));
					cssOut.write(css.toString());
					cssOut.close();
				}
			}
			catch (final Exception ex)
			{
				// On a write error the dialog stays open with its settings, so the export can be
				// retried, for example with another file.
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.COULD_NOT_WRITE_FILE));
				return;
			}
			
			// finished...
			String[] options = {Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_CLOSE_DIALOG), Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_OPEN_IN_BROWSER)};
			// options[0] (close) maps to YES_OPTION and options[1] (open in browser) to NO_OPTION;
			// closing the question matches neither and leaves the dialog open.
			int n = JOptionPane.showOptionDialog(this,Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL),Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_TITLE),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			if(n==JOptionPane.YES_OPTION)
			{
				cancel.doClick();
			}
			else if(n==JOptionPane.NO_OPTION)
			{
				try
				{
					// Opens the written file through the platform's default browser; any failure,
					// including no desktop support, only shows a message.
					Desktop.getDesktop().browse(chosen.toURI());
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_OPEN_IN_BROWSER_ERROR));
				}
			}
		}
	}
	
	@Override
	public void eventDispatched(AWTEvent event)
	{
		// The listener sees key events of the whole application, so it acts only while this dialog
		// is visible and the active window.
		if(event instanceof KeyEvent && isVisible() && isActive())
		{
			KeyEvent key = (KeyEvent) event;
			// Escape without Ctrl cancels; Enter only acts with Ctrl held, so a plain Enter in the
			// font size field does not start the export.
			if(key.getID()==KeyEvent.KEY_PRESSED && !key.isControlDown())
			{
				switch(key.getKeyCode())
				{
				case KeyEvent.VK_ESCAPE:
					cancel.doClick();
					break;
				}
			}
			else if(key.getID()==KeyEvent.KEY_PRESSED && key.isControlDown())
			{
				switch(key.getKeyCode())
				{
				case KeyEvent.VK_ENTER:
					create.doClick();
					break;
				}
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Repositions only on a hidden-to-shown change and only when the current screen differs
		// from the stored one; the stored screen is then updated so later shows on the same screen
		// keep the position.
		if(!isVisible() && visible && screen!=Config.getCurrentScreen())
		{
			setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));
			screen = Config.getCurrentScreen();
		}
		super.setVisible(visible);
	}
}
