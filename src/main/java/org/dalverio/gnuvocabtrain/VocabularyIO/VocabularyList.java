package org.dalverio.gnuvocabtrain.VocabularyIO;

import java.io.File;
import java.util.List;

import org.dalverio.gnuvocabtrain.Play.VocabularyCard;

/**
 * A vocabulary list represents a vocabulary file.
 * It makes it easy to manage multiple vocabulary files at a time.
 */
public class VocabularyList {
	/**
	 * Holds the list that was passed in, not a copy; getList returns that same list, so changes
	 * made through either one show in both.
	 */
	private List<VocabularyCard> list;
	private String lang1;
	private String lang2;
	/**
	 * Category is the only field with a setter; all other fields are fixed at construction.
	 */
	private String category;
	private String listName;
	private File file;

	/**
	 * Constructor.
	 * 
	 * @param list
	 *            List of vocabulary cards
	 * @param lang1
	 *            name of first language
	 * @param lang2
	 *            name of second language
	 * @param category
	 *            category
	 * @param file
	 *            vocabulary list file
	 * @param listName
	 *            name of list
	 */
	public VocabularyList(List<VocabularyCard> list, String lang1, String lang2, String category, File file,
			String listName) {
		this.list = list;
		this.lang1 = lang1;
		this.lang2 = lang2;
		// The file and the list name are stored separately; neither is derived from the other
		// here.
		this.file = file;
		this.category = category;
		this.listName = listName;
	}

	/**
	 * Gets vocabulary file.
	 * 
	 * @return file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Gets list of vocabulary cards.
	 * 
	 * @return list of vocabulary cards
	 */
	public List<VocabularyCard> getList() {
		return list;
	}

	/**
	 * Gets first language.
	 * 
	 * @return first language
	 */
	public String getLang1() {
		return lang1;
	}

	/**
	 * Gets second language.
	 * 
	 * @return second language
	 */
	public String getLang2() {
		return lang2;
	}

	/**
	 * Gets category.
	 * 
	 * @return category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Sets category.
	 * 
	 * @param category
	 *            category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Gets name of list.
	 * 
	 * @return name of list
	 */
	public String getListName() {
		return listName;
	}
}
