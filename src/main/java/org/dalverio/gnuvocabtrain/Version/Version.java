package org.dalverio.gnuvocabtrain.Version;

/**
 * Here you find the current version of gnuVocabTrain.
 */
public class Version {
	/**
	 * Gets version number.
	 * 
	 * @return current version number
	 */
	public static double getVersion() {
		// Returned as a double, so a version such as 4.10 cannot be told apart from 4.1.
		return 4.1;
	}

	/**
	 * Gets release date.
	 * 
	 * @param language
	 *            name of the display language
	 * @return date of release
	 */
	public static String getReleaseDate(String language) {
		// Only the exact name "Deutsch" gives the German date; any other name gives the English
		// one.
		if (language.equals("Deutsch")) {
			return "27. M\u00e4rz 2013";
		} else {
			return "March 27, 2013";
		}
	}
}
