/*
 * Scores a typed answer against the stored solution and returns an int point code. Both strings
 * are first normalized using the shared Config singleton: they are lowercased unless case
 * sensitivity is on, then stripped of accents by killUmlauts when getIuf is set. Without
 * halfpoints, only an exact match scores 1. With halfpoints, an exact match still scores 1, and an
 * input one substitution, deletion or insertion away from the solution scores 2. The three static
 * string helpers apply that single edit to the input before it is compared again.
 */
package org.dalverio.gnuvocabtrain.Play;

import org.dalverio.gnuvocabtrain.Config.Config;

public class Compare {

	/**
	 * The Config flags are read on every call, so a settings change applies from the next
	 * comparison on. Any case not listed as a match returns 0.
	 */
	public static int compare (Stringcontainer sol, Stringcontainer in) {
		// just a short simple version
		String input = in.getString();
		String solution = sol.getString();

		// eventually kill capitalization
		if(!Config.getInstance().getCasesensitive()){
			solution = solution.toLowerCase();
			input = input.toLowerCase();
		}

		if(Config.getInstance().getIuf()){
			solution = killUmlauts(solution);
			input = killUmlauts(input);
		}

		// return the resulting points
		if(!Config.getInstance().getHalfpoints()){
			boolean test =  solution.equals(input);
			if(test == true) return 1;
			else return 0;
		}
		else {
			// case 1: same amount of letters
			if(solution.length() == input.length()){

				// there is nothing to do
				if(solution.equals(input)) return 1;
				
				// Only the first differing position is repaired: it takes the solution's letter
				// there, and if that alone makes the strings equal, the answer had exactly one
				// wrong letter. Example: solution "house" and input "hoise" differ at index 2,
				// replacing gives "house", and 2 is returned; "hoisa" still differs after that fix
				// and returns 0.
				for(int i = 0; i < solution.length(); i++){
					if(solution.charAt(i) != input.charAt(i)){
						input = replaceCharAt(input,i,solution.charAt(i));
						if(input.equals(solution)) return 2;
						return 0;
					}
				}

				return 0;
			}
			// case 2: one letter extra
			else if(solution.length()-1 == input.length() || solution.length()+1 == input.length()){
				// Input is one letter longer: the first letter of input that differs from solution
				// is removed, or, if solution is a prefix of input, the trailing letter is
				// removed. Example: solution "cat" and input "caat" differ at index 2 ('t' against
				// 'a'); deleting index 2 gives "cat" and returns 2.
				if(solution.length() < input.length()){

					for(int i = 0; i < input.length(); i++){
						if(i < solution.length() && solution.charAt(i) != input.charAt(i)){
							input = deleteCharAt(input,i);
							if(input.equals(solution)) return 2;
							return 0;
						}
						else if(i < solution.length() == false){
							input = input.substring(0, input.length()-1);
							if(input.equals(solution)) return 2;
							return 0;
						}
					}
				}
				else {
					// Input is one letter shorter: the solution's letter is inserted at the first
					// mismatch, and if input is a prefix of solution, the solution's last letter
					// is appended. Example: solution "house" and input "huse" differ at index 1;
					// inserting 'o' gives "house" and returns 2.
					for(int i = 0; i < solution.length(); i++){
						if(i < input.length() && solution.charAt(i) != input.charAt(i)){
							input = insertCharAt(input,i, solution.charAt(i));
							if(input.equals(solution)) return 2;
							return 0;
						}
						else if(i < input.length() == false){
							input = input + solution.charAt(solution.length()-1);
							if(input.equals(solution)) return 2;
							return 0;
						}
					}
				}
			}

			// Reached when the lengths differ by two or more, since no single edit can then make
			// the strings equal.
			return 0;
		}
	}

	/**
	 * Builds a new string with newChar placed before index positionOfNewChar; the index may run
	 * from 0 to the string's length, where it appends.
	 */
	public static String insertCharAt(String string, int positionOfNewChar, char newChar){
		return string.substring(0,positionOfNewChar)+newChar+string.substring(positionOfNewChar);
	}

	/**
	 * Removes the character at pos, which must be below the length; the pos 0 branch gives the
	 * same result as the general expression.
	 */
	public static String deleteCharAt(String string, int pos){
		if(pos == 0) return string.substring(1);
		return string.substring(0,pos)+string.substring(pos+1);
	}

	/**
	 * Swaps the character at pos for newChar and keeps the length; pos must be below the length or
	 * substring throws.
	 */
	public static String replaceCharAt(String string, int pos, char newChar){
		return string.substring(0,pos)+newChar+string.substring(pos+1);
	}

	// maps accented letters to their plain base letters
	public static String killUmlauts(String s) {

		// Each target is a single character with no regex metacharacters, so replaceAll acts as a
		// literal replace. Each replacement is a single plain ASCII letter, so later steps never
		// rematch an earlier result.
		s = s.replaceAll("Ä", "A");
		s = s.replaceAll("ä", "a");

		s = s.replaceAll("Á", "A");
		s = s.replaceAll("á", "a");

		s = s.replaceAll("À", "A");
		s = s.replaceAll("à", "a");

		s = s.replaceAll("Â", "A");
		s = s.replaceAll("â", "a");

		// not correct, but close enough
		s = s.replaceAll("Ă", "A");
		s = s.replaceAll("ă", "a");

		s = s.replaceAll("Å", "A");
		s = s.replaceAll("å", "a");

		s = s.replaceAll("Ą", "A");
		s = s.replaceAll("ą", "a");

		s = s.replaceAll("Ã", "A");
		s = s.replaceAll("ã", "a");

		s = s.replaceAll("Ā", "A");
		s = s.replaceAll("ā", "a");

		// æ collapses to a single 'a' rather than two letters.
		s = s.replaceAll("æ", "a");

		s = s.replaceAll("Ć", "C");
		s = s.replaceAll("ć", "c");

		s = s.replaceAll("Ç", "C");
		s = s.replaceAll("ç", "c");

		// not correct, but close enough
		s = s.replaceAll("Ĉ", "C");
		s = s.replaceAll("ĉ", "c");

		// not correct, but close enough
		s = s.replaceAll("Č", "C");
		s = s.replaceAll("č", "c");

		// not correct, but close enough
		s = s.replaceAll("Ċ", "C");
		s = s.replaceAll("ċ", "c");

		s = s.replaceAll("Đ", "D");
		s = s.replaceAll("đ", "d");

		s = s.replaceAll("Ë", "E");
		s = s.replaceAll("ë", "e");

		s = s.replaceAll("É", "E");
		s = s.replaceAll("é", "e");

		s = s.replaceAll("È", "E");
		s = s.replaceAll("è", "e");

		s = s.replaceAll("Ê", "E");
		s = s.replaceAll("ê", "e");

		s = s.replaceAll("Ě", "E");
		s = s.replaceAll("ě", "e");

		s = s.replaceAll("Ė", "E");
		s = s.replaceAll("ė", "e");

		s = s.replaceAll("Ę", "E");
		s = s.replaceAll("ę", "e");

		s = s.replaceAll("Ẽ", "E");
		s = s.replaceAll("ẽ", "e");

		s = s.replaceAll("Ē", "E");
		s = s.replaceAll("ē", "e");

		s = s.replaceAll("Ģ", "G");
		s = s.replaceAll("ģ", "g");

		// not correct, but close enough
		s = s.replaceAll("Ĝ", "G");
		s = s.replaceAll("ĝ", "g");

		// not correct, but close enough
		s = s.replaceAll("Ğ", "G");
		s = s.replaceAll("ğ", "g");

		// not correct, but close enough
		s = s.replaceAll("Ĥ", "H");
		s = s.replaceAll("ĥ", "h");

		s = s.replaceAll("Ħ", "H");
		s = s.replaceAll("ħ", "h");
		
		s = s.replaceAll("·", "·");

		s = s.replaceAll("Í", "I");
		s = s.replaceAll("í", "i");

		s = s.replaceAll("Ì", "I");
		s = s.replaceAll("ì", "i");

		s = s.replaceAll("Î", "I");
		s = s.replaceAll("î", "i");

		s = s.replaceAll("Į", "I");
		s = s.replaceAll("į", "i");

		s = s.replaceAll("Ĩ", "I");
		s = s.replaceAll("ĩ", "i");

		s = s.replaceAll("İ", "I");

		s = s.replaceAll("Ī", "I");
		s = s.replaceAll("ī", "i");

		s = s.replaceAll("Ĩ", "I");
		s = s.replaceAll("ĩ", "i");

		s = s.replaceAll("ı", "i");

		s = s.replaceAll("Ĵ", "J");
		s = s.replaceAll("ĵ", "j");

		s = s.replaceAll("Ķ", "K");
		s = s.replaceAll("ķ", "k");

		s = s.replaceAll("ĸ", "k");

		s = s.replaceAll("Ĺ", "L");
		s = s.replaceAll("ĺ", "l");

		s = s.replaceAll("Ļ", "L");
		s = s.replaceAll("ļ", "l");

		s = s.replaceAll("Ł", "L");
		s = s.replaceAll("ł", "l");

		s = s.replaceAll("Ń", "N");
		s = s.replaceAll("ń", "n");

		s = s.replaceAll("Ñ", "N");
		s = s.replaceAll("ñ", "n");

		s = s.replaceAll("Ņ", "N");
		s = s.replaceAll("ņ", "n");

		s = s.replaceAll("Ö", "O");
		s = s.replaceAll("ö", "o");

		s = s.replaceAll("Ó", "O");
		s = s.replaceAll("ó", "o");

		s = s.replaceAll("Ò", "O");
		s = s.replaceAll("ò", "o");

		s = s.replaceAll("Ô", "O");
		s = s.replaceAll("ô", "o");

		s = s.replaceAll("Õ", "O");
		s = s.replaceAll("õ", "o");

		s = s.replaceAll("Ō", "O");
		s = s.replaceAll("ō", "o");

		// not correct, but close enough
		s = s.replaceAll("ð", "o");

		s = s.replaceAll("ø", "o");

		s = s.replaceAll("ơ", "o");

		s = s.replaceAll("Þ", "P");

		s = s.replaceAll("Ř", "R");
		s = s.replaceAll("ř", "r");

		s = s.replaceAll("Ŗ", "R");
		s = s.replaceAll("ŗ", "r");

		// not correct, but close enough
		s = s.replaceAll("Ś", "S");
		s = s.replaceAll("ś", "s");

		// not correct, but close enough
		s = s.replaceAll("Ŝ", "S");
		s = s.replaceAll("ŝ", "s");

		s = s.replaceAll("Š", "S");
		s = s.replaceAll("š", "s");

		// ß likewise becomes a single 's'.
		s = s.replaceAll("ß", "s");

		s = s.replaceAll("Ţ", "T");
		s = s.replaceAll("ţ", "t");

		s = s.replaceAll("Ț", "T");
		s = s.replaceAll("ț", "t");

		s = s.replaceAll("Ŧ", "T");

		s = s.replaceAll("Ü", "U");
		s = s.replaceAll("ü", "u");

		s = s.replaceAll("Ú", "U");
		s = s.replaceAll("ú", "u");

		s = s.replaceAll("Ù", "U");
		s = s.replaceAll("ù", "u");

		s = s.replaceAll("Û", "U");
		s = s.replaceAll("û", "u");

		s = s.replaceAll("ŭ", "u");

		s = s.replaceAll("Ů", "U");
		s = s.replaceAll("ů", "u");

		s = s.replaceAll("Ų", "U");
		s = s.replaceAll("ų", "u");

		s = s.replaceAll("Ũ", "U");
		s = s.replaceAll("ũ", "u");

		s = s.replaceAll("Ū", "U");
		s = s.replaceAll("ū", "u");

		s = s.replaceAll("ư", "u");	

		s = s.replaceAll("Ẃ", "W");
		s = s.replaceAll("ẃ", "w");

		s = s.replaceAll("Ẁ", "W");
		s = s.replaceAll("ẁ", "w");

		s = s.replaceAll("Ŵ", "W");
		s = s.replaceAll("ŵ", "w");

		s = s.replaceAll("Ý", "Y");
		s = s.replaceAll("ý", "y");

		s = s.replaceAll("Ỳ", "Y");
		s = s.replaceAll("ỳ", "y");

		// not correct, but close enough
		s = s.replaceAll("Ŷ", "Y");
		s = s.replaceAll("ŷ", "y");

		// not correct, but close enough
		s = s.replaceAll("Ź", "Z");
		s = s.replaceAll("ź", "z");

		s = s.replaceAll("Ż", "Z");
		s = s.replaceAll("ż", "z");

		s = s.replaceAll("Ž", "Z");
		s = s.replaceAll("ž", "z");

		// Returns the normalized copy; the caller's string is unchanged because Java strings are
		// immutable.
		return s;
	}
}
