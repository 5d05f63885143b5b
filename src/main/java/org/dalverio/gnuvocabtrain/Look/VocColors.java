/*
 * Holds two palettes of eleven colours each, looked up by index through a lazily created single
 * instance. getVocColor and getVocColorHex read the first palette, and getVocColorList reads the
 * second. Indexes run from 0 to 10; any other index throws IndexOutOfBoundsException from
 * List.get.
 */
package org.dalverio.gnuvocabtrain.Look;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * everything that has anything to do with colors of words in vocabulary trees
 */
public class VocColors {
	
	private static VocColors instance;
	
	public static VocColors getInstance() {
		if (instance == null) {
			instance = new VocColors();
		}
		return instance;
	}
	
	private VocColors() {
		this.rowcolors = new ArrayList<Color>();
		this.rowcolors.add(Theme.getFont());
		
		this.rowcolors.add(new Color(143,27,27));
		this.rowcolors.add(new Color(27,65,143));
		this.rowcolors.add(new Color(143,94,0));
		this.rowcolors.add(new Color(117,27,143));
		this.rowcolors.add(new Color(007,154,00));
		this.rowcolors.add(new Color(143,27,98));
		this.rowcolors.add(new Color(000,101,102));
		this.rowcolors.add(new Color(73,27,143));
		this.rowcolors.add(new Color(76,119,00));
		
		this.rowcolors.add(new Color(243, 218, 212));
		
		
		this.listcolors.add(new Color(235,235,235));
		this.listcolors.add(new Color(232,16,16));
		this.listcolors.add(new Color(20,88,225));
		this.listcolors.add(new Color(227,157,23));
		this.listcolors.add(new Color(182,18,229));
		this.listcolors.add(new Color(23,227,105));
		this.listcolors.add(new Color(234,18,150));
		this.listcolors.add(new Color(24,225,227));
		this.listcolors.add(new Color(104,21,227));
		this.listcolors.add(new Color(151,225,23));
		this.listcolors.add(new Color(227,60,21));
	}
	
	private List<Color> rowcolors;
	/**
	 * Initialised at its declaration, which runs before the constructor body even though it
	 * appears later, so the adds in the constructor find a list.
	 */
	private List<Color> listcolors = new ArrayList<Color>();
	
	
	public Color getVocColor(final int i) {
		return this.rowcolors.get(i);
	}
	
	
	public Color getVocColorList(final int i) {
		return this.listcolors.get(i);
	}
	
	public String getVocColorHex(final int i) {
		final Color c = this.rowcolors.get(i);
		// getRGB packs alpha into the top byte, which is 255 for every colour here, so dropping
		// the first two hex digits leaves RRGGBB: Color(143,27,27) gives ff8f1b1b and then
		// #8f1b1b.
		return "#"+Integer.toHexString(c.getRGB()).substring(2);
	}
}
