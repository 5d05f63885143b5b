/*
 * Builds the feedback tab of the config dialog: a headline, an info text, a wrapping text area for
 * the message and a submit button, all placed by absolute bounds. Pressing submit with non-blank
 * text asks Config whether sending is allowed now, then POSTs the text URL-encoded to a fixed
 * feedback server and shows a dialog for the outcome. On any failure the feedback timestamp in
 * Config is reset, so the anti-spam check does not block an immediate retry. Clicking or pressing
 * on the thanks label opens the GameGimmick window.
 */
package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Gimmick.GameGimmick;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Version.Version;

public class PanelFeedback extends GradientPanel implements ActionListener, MouseListener {

	private static final long serialVersionUID = -372307899548401726L;
	private JLabel header;
	private JLabel info;
	private JLabel thanks;
	/**
	 * Shared left x offset for the header, info text, input box and thanks label. The submit
	 * button sits at x 308 with width 200, so its right edge (508) lines up with the input box's
	 * right edge (10 + 498).
	 */
	private int PADDING_LEFT = 10;
	private JTextArea ta_input;
	private JScrollPane inputbox;
	private GradientButton submit;
	
	public PanelFeedback(final ConfigBox cb) {
		// prepare layout
		setLayout(null);
	
		header = new JLabel(Language.getInstance().getText(Language.CB_FEEDBACK_HEADER));
        header.setFont(Fonts.getFontHeadline());
        header.setBounds(PADDING_LEFT, 10, 300, 25);
		info = new JLabel(Language.getInstance().getText(Language.CB_FEEDBACK_INFO));
		thanks = new JLabel(Language.getInstance().getText(Language.CB_FEEDBACK_THANKS));
		thanks.addMouseListener(this);	
		thanks.setForeground(Theme.getHelpHeadline());
		thanks.setToolTipText("CLICK ME!");
        info.setFont(Fonts.getFontNormal());
        // The label is 130 px tall and top-aligned, so a long multi-line info text starts directly
        // under the header instead of being centred in that box.
        info.setBounds(PADDING_LEFT,50,475,130);
        info.setVerticalAlignment(JLabel.TOP);
		ta_input = new JTextArea();
		inputbox = new JScrollPane(ta_input);
		ta_input.setLineWrap(true);
		ta_input.setWrapStyleWord(true);
		inputbox.setBounds(PADDING_LEFT, 200, 498, 230); // x, y, width and height
        inputbox.setBorder((new JTextField()).getBorder()); // take standard border that text fields use (for seamless integration)
        submit = new GradientButton(Language.getInstance().getText(Language.CB_FEEDBACK_SUBMIT));
        submit.addActionListener(this);
        thanks.setBounds(PADDING_LEFT, 440, 270, 25);
        submit.setBounds(308,440,200, 25);
    	add(submit);
    	add(thanks);
		add(inputbox);
    	add(header);
    	add(info);
    	add(thanks);
		try {
			// The icon is looked up next to the Media class; if converting the resource to a URL
			// fails, the error is logged and the button keeps its text without an icon.
			submit.setIcon(new ImageIcon(Media.class.getResource("login_and_send_feedback_small.png").toURI().toURL()));
		} catch (MalformedURLException e) {
    		ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
    		ErrorHandler.getInstance().addError(e);
		}
       
	}
	
	/* send the entered feedback text to the feedback server */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==submit) {
			// Empty or whitespace-only input is ignored silently: no request, no dialog and no
			// anti-spam check.
			if(ta_input.getText().trim().length() > 0) {
				// check whether user is allowed to send feedback now (anti-spam)
				if(Config.getInstance().sendFeedback()) {
					try {
						// Only the form field value is encoded. For example, the text "a b"
						// becomes the body "feedback=a+b", which is 12 characters.
						String requestBodyEcoded = "feedback=" + URLEncoder.encode(ta_input.getText(), "UTF-8");
	                    
						URL feedbackPage = new URL("http://www.vocabtrainer.example/gvtio/feedback.php");
		                HttpURLConnection conn = (HttpURLConnection) feedbackPage.openConnection();	                    
		                // The User-Agent carries the program version plus JVM vendor, runtime
		                // version and OS name, version, architecture and data model, taken from
		                // system properties.
		                conn.addRequestProperty("User-Agent", "gnuVocabTrain " + Version.getVersion() + " Feedback ("
		                		+ System.getProperty("java.vendor") + " " 
		                		+ System.getProperty("java.runtime.version") + " / "
		                		+ System.getProperty("os.name") + " " 
		                		+ System.getProperty("os.version") + " " 
		                		+ System.getProperty("os.arch") + " " 
		                		+ System.getProperty("sun.arch.data.model") + ")");
		                		
		                conn.setRequestMethod("POST");
		                conn.setDoInput(true); 
		                conn.setDoOutput(true); 
		                conn.setUseCaches(false); 
		                conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded"); 
		                // After URL-encoding, the body contains only ASCII characters, so its
		                // character count equals its byte count and can serve as the length.
		                conn.setRequestProperty( "Content-Length", String.valueOf(requestBodyEcoded.length()));

		                // write output
		                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
		             	wr.write(requestBodyEcoded); 
		             	wr.close(); 

		             	// get response
		             	int responseCode = conn.getResponseCode();
		             	conn.disconnect();
		             	// Only HTTP 200 counts as success. Any other code throws, so it takes the
		             	// same catch path as network errors.
		             	if(responseCode == HttpURLConnection.HTTP_OK) {
		             		// everything was fine, so message sent 
		             		JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CB_FEEDBACK_SEND_OK));
		             		// The text is cleared only after a successful send; on failure it
		             		// stays in the box so the user can try again.
		             		ta_input.setText("");
		             	} else {
		             		// something was wrong, we need to reset the timer again...
		             		throw new Exception();	
		             	}
					} catch (Exception e1) {
						// Resetting the timestamp undoes the mark set by sendFeedback(), so a
						// failed attempt does not count against the anti-spam interval.
						JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CB_FEEDBACK_SEND_FAIL));
						Config.getInstance().resetFeedbackTimestamp();	
					}
				} else {
					// user sent feedback too recently, inform him
					JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CB_FEEDBACK_ANTI_SPAM));
				}
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// mousePressed does the same, so one ordinary click on the label reaches this call twice.
		GameGimmick.getInstance().setVisible(true);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		GameGimmick.getInstance().setVisible(true);		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
