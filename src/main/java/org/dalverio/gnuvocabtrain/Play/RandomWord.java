package org.dalverio.gnuvocabtrain.Play;

import java.util.Map;

/**
 * Play uses the returned ID as an index into its card list.
 */
public interface RandomWord {
	/**
	 * Returns the ID of the next word to ask.
	 * @param asked the word IDs mapped to their correct answer counts
	 * @return an <b>ID</b>
	 */
	public abstract int nextWordID(Map<Integer, Integer> asked);
}
