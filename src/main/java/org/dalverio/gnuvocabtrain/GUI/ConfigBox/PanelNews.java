package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Version.Version;

public class PanelNews extends GradientPanel implements HyperlinkListener {

	private static final long serialVersionUID = -7256888102267587062L;
	private JEditorPane editor;
	private JScrollPane editorbox;
	private JLabel header;
	private Desktop desktop;
    
	public PanelNews() {
		// prepare layout
		setLayout(null);

		header = new JLabel(Language.getInstance().getText(Language.CB_NEWS_HEADER));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(10, 10, 300, 25);
		editor = new JEditorPane("text/html", "");
		editor.addHyperlinkListener(this);
		editorbox = new JScrollPane(editor);
		editorbox.setBounds(10, 50, 498, 415); // x, y, width and height
		editorbox.setBorder((new JTextField()).getBorder()); // take standard border that text fields use (for seamless integration)

    	add(header);
    	add(editorbox);
    	
    	// create desktop if supported, so that browser will be opened on link click
    	try {
    		desktop = Desktop.getDesktop();
		} catch(UnsupportedOperationException e) {
			// desktop stays null, links will be shown in a dialog instead
		}

	    // load the news and show them in the editor pane
		Runnable runnable = new Runnable() {
			public void run() {
				final String news = getNews();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						editor.setText(news);
						editor.setEditable(false);
					}
				});
			}
		};
		
		// run it in the background, so that a slow network does not block the window
		new Thread(runnable).start();

	}
	

	
	private String getNews() {
		String content = "";
		try {			
			
			// get correct url depending on language
			URL newsPage;
			if(Config.getInstance().getLanguage().equals("Deutsch")) {
				newsPage = new URL("http://www.vocabtrainer.example/gvtio/gvtnews-de.html");
			} else {
				newsPage = new URL("http://www.vocabtrainer.example/gvtio/gvtnews-en.html");
			}
	        HttpURLConnection conn = (HttpURLConnection) newsPage.openConnection();
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        conn.addRequestProperty("User-Agent", "gnuVocabTrain " + Version.getVersion() + " News Fetcher");
	        conn.setRequestMethod("GET");
	        conn.setUseCaches(false); 
	        conn.connect();

	        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

	        try {
	            String inputLine;
	            while ((inputLine = reader.readLine()) != null) {
	                content += inputLine;
	            }
	        } finally {
	            reader.close();
	            conn.disconnect();
	        }
		} catch(Exception e) {
			// no Internet connection, show a notice instead
			content = Language.getInstance().getText(Language.NO_INTERNET_ACCESS);
		}
		return content;
		
	}

	// if user clicked on an html link
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (desktop != null) {
			   try {
				   desktop.browse(e.getURL().toURI());
			   } catch (Exception ex) {
		       		ErrorHandler.getInstance().addError(ex);
		       		System.out.println("Could not find any browser.\n");
			   }
			} else {
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CB_NEWS_DESKTOP_NOT_SUPPORTED_LINK_OPEN) + e.getURL() + "\n\n");
			}
	    }
	}
}
