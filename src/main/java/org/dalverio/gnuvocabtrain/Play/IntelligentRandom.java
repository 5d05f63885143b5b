package org.dalverio.gnuvocabtrain.Play;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class IntelligentRandom implements RandomWord {

	/**
	 * Picks uniformly among the IDs whose counter is the smallest. Example: {5:2, 7:0, 9:0}
	 * returns 7 or 9. A null counter throws on unboxing.
	 */
	@Override
	public int nextWordID(Map<Integer, Integer> asked) {

		// prepare
		Map<Integer, Integer> mapping = new HashMap<Integer, Integer>();

		// map consecutive indices to the word ids
		int j = 0;
		for (int id : asked.keySet()) {
			mapping.put(j, id);
			j++;
		}

		// generate a new random number
		Random random = new Random();

		// find smallest *entry*
		int smallestcounter = Integer.MAX_VALUE;
		for (int i = 0; i < asked.size(); i++)
			if (asked.get(mapping.get(i)) < smallestcounter)
				smallestcounter = asked.get(mapping.get(i));

		// put them into a randomcase
		Set<Integer> randomcase = new HashSet<Integer>();
		for (int k = 0; k < asked.size(); k++)
			if (asked.get(mapping.get(k)) == smallestcounter)
				randomcase.add(mapping.get(k));

		// get random word
		try {
			// An empty map leaves randomcase empty, nextInt(0) throws, and 0 is returned.
			int randomnumber = random.nextInt(randomcase.size());
			
			int israndom = 0;
			for (Integer words : randomcase) {
				if (israndom == randomnumber) return words;
				israndom++;
			}

			return 0;
		}
		catch(IllegalArgumentException e) {
			// no words to choose from
			return 0;
		}
	}	
}
