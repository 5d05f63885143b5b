package org.dalverio.gnuvocabtrain.Play;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CompletelyRandom implements RandomWord {

	@Override
	public int nextWordID(Map<Integer, Integer> asked) {

		// prepare
		Map<Integer,Integer> mapping = new HashMap<Integer,Integer>();
		
		// map consecutive indices to the word ids
		int i = 0;
		for (int id : asked.keySet()) {
			mapping.put(i, id);
			i++;
		}

		// generate a new random number
		Random random = new Random();
		// Keys are copied to indices 0 to size-1, so a uniform index gives a uniform ID; an empty
		// map makes nextInt throw IllegalArgumentException.
		return mapping.get(random.nextInt(asked.size()));
	}	
}
