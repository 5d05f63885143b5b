package org.dalverio.gnuvocabtrain.VocabularyIO;

import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table.VocabularyTableEntry;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;

/**
 * Here are static methods found that help to manage the transformation of one format of vocabulary to another format.
 */
public class VocabularyAdapter {

	/**
	 * Converts a line of vocabulary file in a list of string-lists.
	 * One language of the line is interpreted as a list of strings.
	 * 
	 * @param langOfLine
	 *            a string containing one language of a line of the vocabulary file
	 * @return list of lists of string, each list is one synonym
	 */
	public static List<List<String>> oneLanguageOfAlineOfVocFileToListOfListOfStrings(
			String langOfLine) {
		// Braces group synonyms, commas separate words, and a backslash escapes control chars.
		// Null, empty or "#" input gives an empty list. On a parse error the line is printed and
		// the groups found so far are returned.
		int first_bracket_open;
		int first_bracket_close;
		int first_comma;
		String originalLangOfLine = langOfLine;
		List<List<String>> result = new ArrayList<List<String>>();
		try {
			while (langOfLine != null && langOfLine.length() > 0 && !langOfLine.equals("#")) {
				langOfLine = langOfLine.trim();
				// Escaped chars become two chars, just like the two-char escape, so the positions
				// found still match the unchanged string.
				first_bracket_open = langOfLine.replace("\\{", "--").indexOf("{");
				first_bracket_close = langOfLine.replace("\\}", "--").indexOf("}");
				first_comma = langOfLine.replace("\\,", "--").indexOf(",");
				// Commas left between groups are dropped before the next pass.
				if (langOfLine.startsWith(",")) {
					langOfLine = langOfLine.substring(1);
				} else if (first_bracket_open == -1 && first_bracket_close == -1 && first_comma == -1) {
					List<String> innerlist = new ArrayList<String>();
					langOfLine = langOfLine.trim();
					String tmp = unescapeSymbols(langOfLine).trim();
					if (tmp.length() > 0 && !tmp.equals("#")) {
						innerlist.add(tmp);
					}
					if (innerlist.size() > 0) {
						result.add(innerlist);
					}
					langOfLine = null;
				} else if (first_bracket_open == -1 && first_bracket_close == -1 && first_comma > -1) {
					List<String> innerlist = new ArrayList<String>();
					// Escaped commas are removed before checking, so only real separators keep the
					// loop going.
					while (langOfLine.replace("\\,", "").contains(",")) {
						langOfLine = langOfLine.trim();
						first_comma = langOfLine.replace("\\,", "--").indexOf(",");
						String foundword = langOfLine.substring(0, first_comma);
						innerlist.add(unescapeSymbols(foundword.trim()));
						langOfLine = langOfLine.substring(first_comma + 1).trim();
						while (langOfLine.startsWith(",")) {
							langOfLine = langOfLine.substring(1);
						}
					}
					String tmp = unescapeSymbols(langOfLine).trim();
					if (tmp.length() > 0 && !tmp.equals("#")) {
						innerlist.add(tmp);
					}
					if (innerlist.size() > 0) {
						result.add(innerlist);
					}
					langOfLine = null;
				} else if (first_bracket_open > -1 && first_bracket_open < first_bracket_close
						&& langOfLine.length() > 2) {
					// Parses the first braced part recursively and flattens it into one group; the
					// rest stays for the next pass. "{a, b}, {c}" gives [[a, b], [c]].
					List<String> innerlist = new ArrayList<String>();
					// there is a synonym hidden in this part
					// that has to be extracted.
					String foundword = langOfLine.substring(first_bracket_open + 1, first_bracket_close);
					langOfLine = langOfLine.substring(0, first_bracket_open)
							+ langOfLine.substring(first_bracket_close + 1, langOfLine.length()).trim();
					List<List<String>> morelists = oneLanguageOfAlineOfVocFileToListOfListOfStrings(foundword);
					for (List<String> l : morelists) {
						for (String s : l) {
							if (s.length() > 0 && !s.equals("#")) {
								innerlist.add(s);
							}
						}
					}
					if (innerlist.size() > 0) {
						result.add(innerlist);
					}
				} else if (langOfLine.trim().equals("{}")) {
					// remove
					langOfLine = null;
				} else if (first_bracket_open > -1 && first_bracket_close < first_bracket_open) {
					// An unmatched brace is escaped with a backslash, so the next pass treats it
					// as text instead of a separator.
					if (first_bracket_close == -1) {
						langOfLine = langOfLine.substring(0, first_bracket_open) + "\\"
								+ langOfLine.substring(first_bracket_open, langOfLine.length());
					} else if (first_bracket_close > -1 && first_bracket_open > -1
							&& first_bracket_open > first_bracket_close) {
						langOfLine = langOfLine.substring(0, first_bracket_close) + "\\"
								+ langOfLine.substring(first_bracket_close, langOfLine.length());
					}
				} else if (first_bracket_open == -1 && first_bracket_close > -1) {
					langOfLine = langOfLine.substring(0, first_bracket_close) + "\\"
							+ langOfLine.substring(first_bracket_close, langOfLine.length());
				} else {
					// Any other shape stops parsing through the catch below.
					throw new UnsupportedEncodingException();
				}

			}
		} catch (Exception e) {
			System.out.println("Damaged line in vocabulary file:\n" + originalLangOfLine);
		}
		return (result);
	}

	/**
	 * Converts a table entry to a vocabulary card.
	 * 
	 * @param te
	 *            table entry
	 * @return vocabulary card
	 */
	public static VocabularyCard tableEntryToVocabularyCard(VocabularyTableEntry te) {
		return new VocabularyCard(oneLanguageOfAlineOfVocFileToListOfListOfStrings(te.getLang1()),
				oneLanguageOfAlineOfVocFileToListOfListOfStrings(te.getLang2()), te.isActive(), te.getMnemonic1(),
				te.getMnemonic2());
	}

	/**
	 * Converts a list of strings to a truncated (shortened) string.
	 * 
	 * @param s
	 *            list of strings to marshall
	 * @return shortened string
	 */
	public static String listOfStringsToTruncatedString(List<String> s) {
		// Words over 13 chars are shortened. 14 or 15 chars keep the first 12 plus "."; longer
		// ones break after 12 with "- ", so a 20 char word becomes 12 chars, "- " and the last 8.
		String l1 = "";
		for (String f : s) {
			String[] fsplitted = f.split(" ");
			String res = "";
			for (String word : fsplitted) {
				if (word.length() > 13) {
					if (word.length() < 16) {
						word = word.substring(0, 12) + ".";
					} else {
						word = word.substring(0, 12) + "- " + word.substring(12, word.length());
					}
				}
				res += " " + word;
			}
			// Drops the space put before the first word.
			f = res.substring(1, res.length());
			l1 += ", " + f;
		}
		// Removes only the leading separator; an empty list gives "".
		l1 = l1.replaceFirst(", ", "");
		return l1;
	}

	/**
	 * Marshalls a list of strings to a string.
	 * 
	 * @param s
	 *            list of strings to marshall
	 * @return string containing all languages
	 */
	public static String listOfStringsToString(List<String> s) {
		String l1 = "";
		for (String f : s) {
			l1 += ", " + f;
		}
		l1 = l1.replaceFirst(", ", "");
		return l1;
	}

	/**
	 * Converts a vocabulary card to a table entry.
	 * 
	 * @param vc
	 *            vocabulary card
	 * @return table entry
	 */
	public static VocabularyTableEntry vocabularyCardToTableEntry(VocabularyCard vc) {
		// Each non-empty group becomes "{w1, w2}" with escaped words, and groups are joined by ",
		// ". [[a, b], [c]] gives "{a, b}, {c}", and empty groups are skipped.
		String lang1 = "";
		for (List<String> l : vc.getLang1()) {
			if (l.size() > 0) {
				lang1 += "{";
				for (String s : l) {
					lang1 += escapeSymbols(s) + ", ";
				}
				lang1 = lang1.substring(0, lang1.length() - 2);
				lang1 += "}, ";
			}
		}
		if (vc.getLang1().size() > 0) {
			// Cuts the ", " after the last group.
			lang1 = lang1.substring(0, lang1.length() - 2);
		}
		String lang2 = "";
		for (List<String> l : vc.getLang2()) {
			if (l.size() > 0) {
				lang2 += "{";
				for (String s : l) {
					lang2 += escapeSymbols(s) + ", ";
				}
				lang2 = lang2.substring(0, lang2.length() - 2);
				lang2 += "}, ";
			}
		}
		if (vc.getLang2().size() > 0) {
			lang2 = lang2.substring(0, lang2.length() - 2);
		}
		return new VocabularyTableEntry(lang1, lang2, vc.isActive(), vc.getMnemonic1(), vc.getMnemonic2());
	}

	/**
	 * Replaces all vocabulary file control chars in a string with masked chars.
	 * 
	 * @param s
	 *            string with probably contained control chars {,},:,;,#,\,,
	 * @return string with masked chars
	 */
	public static String escapeSymbols(String s) {
		// Null gives an empty string here, while unescapeSymbols returns null for null.
		if (s == null) {
			return "";
		}
		// Backslashes are doubled first; otherwise the backslashes added for the other symbols
		// would be doubled too.
		s = s.replace("\\", "\\\\");
		s = s.replace("#", "\\#");
		s = s.replace("{", "\\{");
		s = s.replace("}", "\\}");
		s = s.replace(":", "\\:");
		s = s.replace(";", "\\;");
		s = s.replace(",", "\\,");
		return s;
	}

	/**
	 * Replaces all masked vocabulary file control chars in a string with
	 * control chars.
	 * 
	 * @param s
	 *            string with probably contained masked control chars {,},:,;,#,\,,
	 * @return string with unmasked chars
	 */
	public static String unescapeSymbols(String s) {
		if (s == null) {
			return null;
		}
		s = s.replace("\\\\", "\\");
		s = s.replace("\\#", "#");
		s = s.replace("\\{", "{");
		s = s.replace("\\}", "}");
		s = s.replace("\\:", ":");
		s = s.replace("\\;", ";");
		s = s.replace("\\,", ",");
		return s;
	}
	
	/**
	 * Transforms a list of vocabulary cards to a list of entries for writing.
	 * @param vocabcards list of vocabulary cards
	 * @return entries from first language (prefixed with # if inactive) to second language and both mnemonics
	 */
	public static List<Map.Entry<String,String[]>> vocabularyCardsToWriteMap(List<VocabularyCard> vocabcards) {
		// The key is the first-language text, with "#" in front for inactive cards. A list keeps
		// cards with the same key apart. Each entry goes in front of the earlier ones, as the
		// writer puts each line in front, so the file keeps the cards' order.
		List<Map.Entry<String,String[]>> writecontent = new ArrayList<Map.Entry<String,String[]>>();
		for (VocabularyCard vc : vocabcards) {
			VocabularyTableEntry te = vocabularyCardToTableEntry(vc);
			String s = "";
			if(!te.isActive()) {
				s = "#";
			}
			s += te.getLang1();
			String[] lang2andMnemonics = {te.getLang2(),te.getMnemonic1(),te.getMnemonic2()};
			writecontent.add(0, new AbstractMap.SimpleEntry<String,String[]>(s,lang2andMnemonics));
		}
		return writecontent;
	}
}
