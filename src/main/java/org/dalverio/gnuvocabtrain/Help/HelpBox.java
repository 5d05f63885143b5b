/*
 * A single reusable help window that shows an HTML title and body in a read-only editor with an OK
 * button. showHelpBox creates it on first use, and doHelpOperation then sizes it by content
 * length, positions it by the type of the calling frame, fills it and shows it. A toolkit-wide key
 * listener lets Enter, Escape or Space close it while it is active, and activated links open in
 * the system browser. Hiding clears the text, and hideInstance drops the window so the next call
 * builds a new one.
 */
package org.dalverio.gnuvocabtrain.Help;

import java.awt.AWTEvent;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.ConfigBox.ConfigBox;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Run.RunGUI;

public class HelpBox extends IconizedJFrame implements HyperlinkListener, AWTEventListener{
	
	private static final long serialVersionUID = -5287823288502615101L;
	private static HelpBox me;
	private JEditorPane contentarea;
	private JScrollPane contentareacontainer;
	private GradientButton ok;
	public final int MIN_SIZE_X = 450;
	public final int MIN_SIZE_Y = 300;
	public final int MED_SIZE_X = 550;
	public final int MED_SIZE_Y = 400;
	private GradientPanel gp;
	
	private HelpBox() {
		// The listener is toolkit-wide, so the shortcuts work whichever child has focus;
		// hideInstance hands the window to Config.destroyComponentAndItsKeyListeners.
		getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		contentarea = new JEditorPane("text/html", "");
		contentarea.setEditable(false);
		contentarea.addHyperlinkListener(this);
		contentareacontainer = new JScrollPane(contentarea);
		gp = new GradientPanel();
		GroupLayout gl = new GroupLayout(gp);
		gp.setLayout(gl);
		gl.setAutoCreateGaps(true);
		gl.setAutoCreateContainerGaps(true);
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		ok = new GradientButton(Language.getInstance().getText(Language.OK));
		ok.setPreferredSize(new Dimension(200, 25));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HelpBox.this.setVisible(false);
			}			
		});
		// The editor and OK share one trailing-aligned column, so OK sits at the right edge, and
		// vertically the editor is placed above OK.
		hGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(contentareacontainer).addComponent(ok));
		gl.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(contentareacontainer));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ok));
		gl.setVerticalGroup(vGroup);
		gp.setPreferredSize(new Dimension(MIN_SIZE_X, MIN_SIZE_Y));
		setResizable(true);
		setContentPane(gp);
		pack();
		// The packed 450x300 layout becomes the minimum, so the user can enlarge the window but
		// not shrink it below that size.
		setMinimumSize(this.getSize());
	}
	
	public static void showHelpBox(String title, String content, JFrame mother) {
		if(me == null) {
			me = new HelpBox();
		}
		me.doHelpOperation(title, content, mother);
	}
	
	
	private void doHelpOperation(String title, String content, JFrame mother) {

        // Text longer than 500 characters gets the 550x400 size, otherwise 450x300. Each call sets
        // the size again, so a short text shown after a long one shrinks the window back.
        if(content != null && content.length() > 500) {
            gp.setPreferredSize(new Dimension(MED_SIZE_X, MED_SIZE_Y));
            pack();
        }
        else {
            gp.setPreferredSize(new Dimension(MIN_SIZE_X, MIN_SIZE_Y));
            pack();
        }

		// location stays null for any other frame type, including a null mother, and the window is
		// then centered on the screen below.
		Point location = null;

        if (mother instanceof RunGUI) {
            location = Config.getInstance().getLocationSmallerWindow((int)this.getSize().getWidth(), (int)this.getSize().getHeight());
        } else if (mother instanceof VocabularyEditor) {
            location = Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor((int)this.getSize().getWidth(), (int)this.getSize().getHeight());
        } else if (mother instanceof ConfigBox) {
            location = Config.getInstance().getLocationSmallerWindowDependingOnConfigBox((int)this.getSize().getWidth(), (int)this.getSize().getHeight());
        }

		if(title != null && title.length() > 0)
			this.setTitle(Language.getInstance().getText(Language.HELP) + ": " + title);
		else
			this.setTitle(Language.getInstance().getText(Language.HELP));
		// A null title is replaced so the HTML headline shows the localized help word.
		if(title == null)
			title = Language.getInstance().getText(Language.HELP);
		// getRGB returns ARGB, and for an opaque color toHexString gives eight digits;
		// substring(2) drops the alpha, so 0xFFFF0000 becomes "ffff0000" and then "ff0000". A null
		// content keeps the current text.
		if(content != null)
			contentarea.setText(
			  "<html><div style=\"padding: 5px; color: #"
			  + Integer.toHexString(Theme.getHelpHeadline().getRGB()).substring(2)
			  + "; font-family:Arial;\""
			  + "><span style=\"font-size: 14pt; font-weight:bold;\">"
			  + title
			  + "</span><br><br>"
			  + "<div style=\"color: #"
              + Integer.toHexString(Theme.getFont().getRGB()).substring(2)
			  + "; font-size: 12pt;\">"
			  + content
			  + "</div></div></html>");
		
		if(location != null) {
            this.setLocation(location);
		}
		else {
            double wx = this.getSize().getWidth();
            double wh = this.getSize().getHeight();
            int[] sizes = Config.getScreenSize(true);
            double dx = sizes[0];
            double dy = sizes[1];

            // Centering halves the free space; for example, a screen width of 1920 and a window
            // width of 466 give (1920 - 466) / 2 = 727. sizes[2] and sizes[3] are then added as x
            // and y offsets.
            double tx = (dx - wx) / 2;
            double ty = (dy - wh) / 2;

            this.setLocation((int) tx + sizes[2], (int) ty + sizes[3]);
        }
		// Moving the caret to 0 scrolls a reused window back to the top of the new text.
		contentarea.setCaretPosition(0);
        this.setVisible(true);
        HelpBox.toFrontIfVisible();
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks open a link; hover events are ignored.
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				Desktop.getDesktop().browse(e.getURL().toURI());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_HTMLLISTCREATOR_SUCCESSFULL_OPEN_IN_BROWSER_ERROR));
			}
		}
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// Key events from every window arrive here, so only presses while this window is visible
		// and active count, and Ctrl combinations are excluded.
		if(event instanceof KeyEvent && this.isVisible() && this.isActive()) {
			KeyEvent key = (KeyEvent)event;
			if(key.getID() == KeyEvent.KEY_PRESSED &&
					!key.isControlDown() &&
					(key.getKeyCode() == KeyEvent.VK_ENTER ||
					key.getKeyCode() == KeyEvent.VK_ESCAPE ||
                    key.getKeyCode() == KeyEvent.VK_SPACE)
					) {
				// doClick runs the OK listener, which hides the window.
				ok.doClick();
			}
		}
	}

    public void setVisible(boolean b) {
        super.setVisible(b);
        // Clearing on hide means a reopened window never shows stale text when content is null.
        if(!b) {
            contentarea.setText("");
        }
    }

    private static boolean isInstanceVisible() {
        if(me == null) {
            return false;
        }
        return me.isVisible();
    }
	
	public static void toFrontIfVisible() {
		if(isInstanceVisible()) {
			me.requestFocus();
			me.toFront();
		}
	}

    public static void hideInstance() {
        Config.destroyComponentAndItsKeyListeners(me);
        // Clearing the singleton makes the next showHelpBox build a fresh window with the current
        // language and theme.
        me = null;
    }
}
