package org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table;

import java.util.ArrayList;
import java.util.List;

import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;

/**
 * The ordering depends on the global sort mode of VocabularyEditor, so two comparisons can differ
 * once that mode changes.
 */
public class VocabularyTableEntry implements Comparable {

	private String lang1 = "";
	private String lang2 = "";
	private boolean isact = true;
	private boolean imp   = true;
	private String cache_lang1_f;
	private String cache_lang2_f;
	
	private String mnemonic1;
	private String mnemonic2;
	
	public VocabularyTableEntry(String l1, String l2, boolean isact, String mnemonic_l1, String mnemonic_l2) {
		lang1 = addMissingBrackets(l1);
		lang2 = addMissingBrackets(l2);
		this.isact = isact;
		// imp keeps the initial active state. getSelectedRowsForExport later copies it back into
		// isact.
		imp = isact;
		mnemonic1 = mnemonic_l1;
		mnemonic2 = mnemonic_l2;
	}
	
	public boolean isIsact() {
		return isact;
	}

	public boolean isImp() {
		return imp;
	}
	
	public String getCache_lang1_f() {
		return cache_lang1_f;
	}

	public String getCache_lang2_f() {
		return cache_lang2_f;
	}
	
	public String getMnemonic1() {
		if (mnemonic1 == null) return "";
		return mnemonic1;
	}

	public String getMnemonic2() {
		if (mnemonic2 == null) return "";
		return mnemonic2;
	}

	/**
	 * Adds missing { or } at the beginning or end
	 * @param text
	 * @return
	 */
	private String addMissingBrackets(String text) {
		// Non-empty text is wrapped in braces, except for "#": "cat" becomes "{cat}", "{cat"
		// becomes "{cat}", and "" or "#" are returned unchanged. Null text throws a
		// NullPointerException.
		if (text.length() > 0 && !text.equals("#")) {
			if (!text.startsWith("{"))
				text = "{" + text;
			if (!text.endsWith("}"))
				text = text + "}";
		}
		return text;
	}
	
	/**
	 * Creates an empty entry
	 */
	public VocabularyTableEntry() {
	}
	
	public VocabularyTableEntry(boolean is_act) {
		//marks the current content as active or inactive
		isact = is_act;
	}

	public String getLang1() {
		return lang1;
	}
	public void setLang1(String l1) {
		lang1 = addMissingBrackets(l1);
		// The cache is cleared so that the next formatted read rebuilds it from the new text.
		cache_lang1_f = null;
		formatRow(lang1);
	}
	public String getLang1formated() {
		return formatRow(lang1);
	}
	
	public String getLang2() {
		return lang2;
	}
	public String getLang2formated() {
		return formatRow(lang2);
	}
	public String getHtmlForExportLang1() {
		return VocabularyCard.toHtmlForHtmlExport(VocabularyAdapter.oneLanguageOfAlineOfVocFileToListOfListOfStrings(lang1));
	}
	public String getHtmlForExportLang2() {
		return VocabularyCard.toHtmlForHtmlExport(VocabularyAdapter.oneLanguageOfAlineOfVocFileToListOfListOfStrings(lang2));
	}
	
	/**
	 * Results are cached per language. The slot is chosen by whether entry equals lang1; any other
	 * text uses the lang2 slot.
	 */
	private String formatRow(String entry) {
		int lang_number; 
		if (entry.equals(lang1))
			lang_number = 1;
		else
			lang_number = 2;
		
		if ((((cache_lang1_f == null) && (lang_number == 1)) || ((cache_lang2_f == null) && (lang_number == 2)))) {
			try {
				String ret_val = "";
				List<List<String>> vocabEntry = VocabularyAdapter.oneLanguageOfAlineOfVocFileToListOfListOfStrings(entry);
				// add empty array for invalid syntax
				vocabEntry.add(new ArrayList<String>());

				// Because of the extra list added above, a size above 2 means the parser returned
				// at least two groups, which are rendered as HTML. Otherwise only the first group
				// is shown: [["cat","","kitten"]] gives "cat, kitten". An empty parse gives "".
				if (vocabEntry.size() > 2) {
					entry = VocabularyCard.toHtml(vocabEntry);				
				} else {
					for (String s : vocabEntry.get(0)) {
						if (s.length() > 0)
							ret_val += s + ", ";
					}
					if (ret_val.endsWith(", ")) {
						ret_val = ret_val.substring(0, ret_val.length() - 2);
					}
					if (lang_number == 1)
						cache_lang1_f = ret_val;
					else
						cache_lang2_f = ret_val;
					return (lang_number == 1) ? cache_lang1_f : cache_lang2_f;
				}
			} catch (Exception ex) {
				// Any parse or render failure shows a red error text, and that text is cached like
				// a normal result.
				entry = "<b color=\"#ff0000\">" + Language.getInstance().getText(Language.GUI_VOCABULARY_EDITOR_ERROR_BAD_ENTRY) + "</b>";
			}
			if (lang_number == 1)
				cache_lang1_f = "<html>" + entry + "</html>";
			else
				cache_lang2_f = "<html>" + entry + "</html>";
		}		
		
		return (lang_number == 1) ? cache_lang1_f : cache_lang2_f;
	}

	public void setLang2(String l2) {
		lang2 = addMissingBrackets(l2);
		cache_lang2_f = null;
		formatRow(l2);
	}

	public boolean getImport() {
		return imp;
	}

	//empty lines are sorted to the end,
	//the rest according to the sort mode of the editor
	public int compareTo(Object o) {
		
		//if both lines have no chars
		VocabularyTableEntry te = (VocabularyTableEntry)o;
		// An entry that prepares to "" on both sides sorts after the other entry, so empty rows go
		// to the end. Two such entries are equal.
		if ((prepareForCompare(te.getLang1())).equals("") && (prepareForCompare(te.getLang2()).equals(""))) {
			return (prepareForCompare(getLang1()).equals("") && prepareForCompare(getLang2()).equals("")) ? 0 : -1;
		} 
		if (prepareForCompare((getLang1())).equals("") && (prepareForCompare(getLang2()).equals(""))) {
			return 1;
		} 
		
		// Modes 0 to 3 compare prepared text, ascending or descending. Mode 4 puts active entries
		// first and mode 5 inactive ones first. Any other mode treats all entries as equal.
		if (VocabularyEditor.getInstance().getSort() == 0) {
			//first comes lang 1
			return (prepareForCompare(getLang1()).compareTo((prepareForCompare(te.getLang1()))));
		} else if (VocabularyEditor.getInstance().getSort() == 1) {
			//first lang 1 descending
			return (-1) * (prepareForCompare(getLang1()).compareTo(prepareForCompare(te.getLang1())));
		} else if (VocabularyEditor.getInstance().getSort() == 2) {
			//first comes lang 2
			return prepareForCompare(getLang2()).compareTo(prepareForCompare(te.getLang2()));
		} else if (VocabularyEditor.getInstance().getSort() == 3) {
			//first lang 2 descending
			return (-1) * (prepareForCompare(getLang2()).compareTo(prepareForCompare(te.getLang2())));
		} else if (VocabularyEditor.getInstance().getSort() == 4) {
			//first comes activate
			if (isActive() == te.isActive())
				return 0;
			if (isActive() && !te.isActive())
				return -1;
			if (!isActive() && te.isActive())
				return 1;
		} else if (VocabularyEditor.getInstance().getSort() == 5) {
			//first active descending
			if (isActive() == te.isActive())
				return 0;
			if (isActive() && !te.isActive())
				return 1;
			if (!isActive() && te.isActive())
				return -1;
		}
		return 0;
	}

	/**
	 * @return whether this entry is active for import/training
	 */
	public boolean isActive() { 
		return isact; 
	}

	public void setActive(boolean isactive) { 
		isact = isactive;
	}
	
	/**
	 * 0 means inactive, and any other value means active.
	 */
	public void setIsActive(int active) {
		if (active == 0)
			isact = false;
		else
			isact = true;
	}

	/** Only for debugging purpose
	 */
	@Override
	public String toString() {
		return "lang1: (" + lang1 + "), lang2: (" + lang2 + "), isactive: " + isact; 
	}

	/**
	 * makes a String suitable for comparison 
	 * @param toPrepare The string to prepare
	 * @return sorting string
	 */
	private String prepareForCompare(String toPrepare) {
		// Lowercasing first lets "Ä" fold to "a" as well. A leading "{" and a trailing "}" are
		// dropped so that "{Äpfel}" and "apfel" compare equal, and "{cat}" sorts before "{cats}".
		toPrepare = toPrepare.toLowerCase();
		toPrepare = toPrepare.replace("\u00e4", "a");
		toPrepare = toPrepare.replace("\u00fc", "u");
		toPrepare = toPrepare.replace("\u00f6", "o");
		toPrepare = toPrepare.replace("\u00df", "s");
		if (toPrepare.startsWith("{"))
			toPrepare = toPrepare.substring(1);
		if (toPrepare.endsWith("}"))
			toPrepare = toPrepare.substring(0, toPrepare.length() - 1);
		return toPrepare; 
	}
}
