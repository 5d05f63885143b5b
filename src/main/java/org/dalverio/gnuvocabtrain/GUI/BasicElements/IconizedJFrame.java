/*
 * Frame whose constructor loads the icon from Config.getApplicationIcon through the default
 * Toolkit. A failure is recorded with ErrorHandler and printed. The frame is still created, just
 * without the custom icon.
 */
package org.dalverio.gnuvocabtrain.GUI.BasicElements;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;

/**
 * Just a reused piece of code to add the app icon on JFrames.
 */
public class IconizedJFrame extends JFrame
{
	private static final long serialVersionUID = -7697972675157829606L;
	
	public IconizedJFrame() throws HeadlessException  {
		super();
		try {
			Toolkit kit = Toolkit.getDefaultToolkit();
			Image img = kit.createImage(Config.getApplicationIcon());
			setIconImage(img);
		}
		catch(Exception e) {
			ErrorHandler.getInstance().addError(e);
			System.out.println("Could not load the icon.");
		}
	}
}
