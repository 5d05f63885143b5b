package org.dalverio.gnuvocabtrain.Play;

/**
 * One answer text during practice. equals and hashCode stay those of Object, so two equal texts
 * remain two keys of a map.
 */
public class Stringcontainer {
	private String s;

	public Stringcontainer(String s) {
		this.s = s;
	}

	public String getString() {
		return s;
	}

	public String toString() {
		return s;
	}
}
