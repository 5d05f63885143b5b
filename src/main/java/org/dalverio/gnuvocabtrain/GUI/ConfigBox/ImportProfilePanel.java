package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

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

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;

/**
 * This class is used to import an external profile into the profile folder.
 */
public class ImportProfilePanel extends IconizedJFrame implements ActionListener, AWTEventListener {

	private static final long serialVersionUID = 6359708326445816007L;
	private static ImportProfilePanel me;
	private GradientPanel content; 
	private JFileChooser fc;
	private String nofile;
	private int theme_hue;
	private int screen;
	private double theme_sat;
	private JLabel info;
	private JLabel info2;
	private JLabel info3; // the info name
	private GradientButton file; // the file selection
	private GradientButton ok;
	private GradientButton cancel;
	private File chosen;
	private JTextField name;
	private PanelProfileManager mother;
	
	private String lang;
	
	private static final int SIZE_X = 358;
	private static final int SIZE_Y = 190;

	
	/* create the frame */
	private ImportProfilePanel(PanelProfileManager m) {
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK); // register for key events
		lang = Config.getInstance().getLanguage();
		theme_hue = Config.getInstance().getThemeHue();
		theme_sat = Config.getInstance().getThemeSaturation();
		screen = Config.getCurrentScreen();
		mother = m;
		
		content = new GradientPanel();
        content.setPreferredSize(new Dimension(SIZE_X,SIZE_Y));
        setResizable(false);
        content.setLayout(null);
        
        // show the panel
        setContentPane(content);
        pack();
        setVisible(false);
		
        setTitle(Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_TITLE));
        info = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_INFO));
        info3 = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_INFO3));
        file = new GradientButton(Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_CHOOSE_FILE));
        nofile = Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_NO_FILE);
        cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
        ok = new GradientButton(Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_IMPORT));
        
        // add and place all elements
        add(info);
        info.setFont(Fonts.getFontBold());
        info.setBounds(15,10,400,25);

        add(file);
        file.setBounds(15,35,150,25);
        file.addActionListener(this);

        info2 = new JLabel(nofile);
        info2.setFont(Fonts.getFontNormal());
        info2.setBounds(180,40,180,25);
        add(info2);
       
        fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false); // only one file can be chosen
		fc.setFileFilter(new ExtensionFileFilter("*.gvt, *.txt", new String[] {"gvt", "GVT", "txt", "TXT"}));
		fc.setAcceptAllFileFilterUsed(false);

        info3.setBounds(15,70,200,25);
        info3.setFont(Fonts.getFontBold());
        add(info3);

        name = new JTextField();
        name.setFont(Fonts.getFontNormal());
        name.setBounds(15,95,250,25);
        name.addActionListener(this);
        add(name);
        
        ok.setBounds(185,140,160,25);
        add(ok);
        cancel.setBounds(15,140,160,25);
        add(cancel);
        cancel.addActionListener(this);
        ok.addActionListener(this);
        
        addWindowListener(new WindowAdapter(){ 
        	public void windowClosing(WindowEvent we){
        		// hide window
        		cancel.doClick();
        		setVisible(false);
        		
        	}
        });
	}
	
	
	/**
	 * Get the instance of this class, always the same one.
	 * If the language or the theme changed, a new instance will
	 * be created.
	 */
	 public static ImportProfilePanel getInstance(final PanelProfileManager m) {
		if(me != null) {
			if(!me.lang.equals(Config.getInstance().getLanguage()) ||
					(me.theme_hue != Config.getInstance().getThemeHue()) ||
					(me.theme_sat != Config.getInstance().getThemeSaturation()))
				requestNewInstance(m);
		} else me = new ImportProfilePanel(m);
		me.setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));

		return me;
	}
	 
	 public static void requestNewInstance(final PanelProfileManager m) {
		if (me != null) {
			me.getToolkit().removeAWTEventListener(me);
			me.dispose();
		}
		me = new ImportProfilePanel(m);
	}
	
	public void actionPerformed(ActionEvent e) {
	
		// if user pressed enter in the text field, run the same as if user clicked on button
		if(e.getSource() == name) ok.doClick(); 
	
		// user wants to choose a new profile
		if(e.getSource() == file) {
			int result = fc.showOpenDialog( this );
			if(result == JFileChooser.APPROVE_OPTION) {
				chosen = fc.getSelectedFile();

				info2.setText(chosen.getName());

				// name of the new profile
				name.setText(chosen.getName().substring(0, chosen.getName().length()-4));
				if(!Config.getInstance().isValidConfigFile(chosen)) {
					info2.setText(nofile);
					chosen = null;
					name.setText("");

					// call a JOptionPane to let the user know that the config file was not correct
					JOptionPane.showMessageDialog(
							null, 
							Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_NOT_A_PROFILE));
				}
			} else {
				// return if the user clicked cancel
				info2.setText(nofile);
				chosen = null;
			}
		}
	
		// user pressed cancel button
		if(e.getSource() == cancel) {
			ConfigBox.getInstance().setCurrentlyAddingNewProfile(true);
			setVisible(false);
			mother.getMother().resetConfigChooserValue(); // make sure the application switches back to the current profile if user canceled selection
			chosen = null;
			info2.setText(nofile);
			name.setText("");
			ConfigBox.getInstance().setCurrentlyAddingNewProfile(false);
		}

		if(e.getSource() == ok) {
			ConfigBox.getInstance().setCurrentlyAddingNewProfile(true);
			mother.updateConfigFiles(); // refresh local list

			// check whether the chosen name does already exist
			boolean exist = false;
			for(String z : mother.getMother().getConfigFilesList()) {
				if(z.equals(name.getText())) {
					exist = true;
					break;
				}
			}
		
			// if the chosen name already exists or is empty
			if(exist || name.getText().trim().equals("")) {
				
				// call a JOptionPane to let the user know that the name of the new profile already exists
				JOptionPane.showMessageDialog(
						null, 
						Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_ALREADY_A_PROFILE_WITH_THIS_NAME));
			
			} else {
				if(chosen != null) {
					// create the new profile in the config folder!
					File f = new File(Config.getInstance().getSavePath()
		    				+ "/config/"
		    				+ name.getText()
		    				+ ".gvt");
					try {
						// create the file; both files are closed also when reading or writing fails
						try (Reader in = new InputStreamReader (new FileInputStream(chosen), "UTF-8");
								Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))) {
							int c;
							while ((c = in.read()) != -1) out.write(c);
						}

					    // copy was successful, hide this panel from the user
					    setVisible(false);
					    chosen = null;
						name.setText("");
						info2.setText(nofile);
						
					    // refresh the config files list
					    mother.updateConfigFiles();
					    mother.updateConfigFilesEntries();
					    mother.getMother().resetConfigChooserValue();
					} catch (Exception e1) {
			    		ErrorHandler.getInstance().addError(e1);
			    		System.out.println("Could not copy the profile \"" + chosen.getName() + "\"");
					}
				} else {
					// call a JOptionPane to let the user know that the current selected profile is not correct...
					JOptionPane.showMessageDialog(
							null, 
							Language.getInstance().getText(Language.GUI_IMPORT_PROFILE_PANEL_NOT_A_VALID_PROFILE));
				}
			}
			ConfigBox.getInstance().setCurrentlyAddingNewProfile(false);
		}
	}
	
	/* handle keys */
	public void eventDispatched(AWTEvent e) {
		if(e instanceof KeyEvent) {
			if(isVisible() && isActive()) {
				KeyEvent k = (KeyEvent)e;
		        if(k.getID() == KeyEvent.KEY_PRESSED) {
		        	if(!(k.isControlDown())) { // if a control key is pressed, do nothing
		        		switch(k.getKeyCode()) {
		        			case KeyEvent.VK_ESCAPE:
		        				cancel.doClick();
		        				break;
		        		}
		        	}
		        }
			}
		}
		
	}
	
	/* set the frame visible at the correct position */
	public void setVisible(boolean b) {
		
		// if the window is about to be shown and the screen changed meanwhile, its position is recalculated
		if(!isVisible() && b && (screen != Config.getCurrentScreen())) {
			setLocation(Config.getInstance().getLocationSmallerWindow(SIZE_X, SIZE_Y));
			screen = Config.getCurrentScreen();
		}
		super.setVisible(b);
	}
}
