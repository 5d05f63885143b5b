/*
 * Builds a Swing frame whose window icon is loaded from the icon.png resource returned by
 * Config.getIcon; if loading fails, only a message is printed and the frame keeps its default
 * icon.
 */
package org.dalverio.gnuvocabtrain.UpdateManager;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;

  /**
   * A JFrame that shows the application icon
   */
  public class IconizedJFrame extends JFrame {
      
    private static final long serialVersionUID = -5013543975518861527L;

    /**
     * Constructor
     */
    public IconizedJFrame() {
      super();
      try {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(Config.getIcon());
        this.setIconImage(img);
      } catch (Exception e) {
        System.out.println("Could not load the icon.");
      }
    }
  }
