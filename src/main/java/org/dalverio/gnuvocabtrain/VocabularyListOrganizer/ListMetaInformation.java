package org.dalverio.gnuvocabtrain.VocabularyListOrganizer;

import java.util.Date;

import javax.swing.tree.TreePath;

import org.dalverio.gnuvocabtrain.Look.Theme;

/**
 * Organizes "vocabulary was practiced on date" information for table of vocabularies.
 * Also organizes the order of the table entries. (compareTo method)
 */
public class ListMetaInformation implements Comparable {
    
    /**
     * File name of the list; compareTo sorts by this, not by the displayed list name.
     */
    private String vocabularylist;
    private double percentage;
    private Date lastpracticed;
    private int count;
    private int countofwords;
    private String category;
    private String lang1;
    private String lang2;
    private String listName;
    
    /**
     * Path for the tree: language combination, then category, then this entry as the leaf,
     * labelled by toString.
     */
    public TreePath getVocabularyListTreePath() {
        return new TreePath(new Object[]{
            MetaDataAndStatistics.createLanguageCombinationString(lang1, lang2),
            category,
            this});
    }
    
    @Override
    public String toString() {
        // getRGB holds alpha in the top byte and substring(2) drops it, e.g. opaque red ffff0000
        // becomes ff0000.
        return "<html>" + getListName() + " <span style=\"color: #" + Integer.toHexString(Theme.getVocabularyTreeCountOfWords().getRGB()).substring(2) + ";\">(" + getCountofwords() + ")</span></html>";
    }
    
    /**
     * Only the file name is set; counts stay 0 and the other fields null.
     */
    public ListMetaInformation(String filename) {
        this.vocabularylist = filename;
    }
    
    /**
     * Constructor
     * @param vocfile is the name of the vocabulary file
     * @param listName of list
     * @param count count
     * @param lp date of last practice
     * @param percentage percentage
     * @param cow number of words in list
     * @param cat category as string
     * @param l1 language of first row as string
     * @param l2 language of second row as string
     */
    public ListMetaInformation(String vocfile, String listName, int count, Date lp, double percentage, int cow, String cat, String l1, String l2) {
        this.vocabularylist = vocfile;
        this.percentage = percentage;
        this.lastpracticed = lp;
        this.count = count;
        this.countofwords = cow;
        this.category = cat;
        this.lang1 = l1;
        this.lang2 = l2;
        this.listName = listName;
        
    }
    
    public String getListName() {
        // A missing or empty list name falls back to the file name.
        if (listName == null || listName.equals("")) 
        	return getVocabularyListFileName();
        return listName;
    }
    public void setListName(String name) {
        this.listName = name;
    }
    
    public void setCountofwords(int c) {
        this.countofwords = c;
    }
    
    public void setCategory(String s) {
        this.category = s;
    }
    
    public void setLang1(String s) {
        this.lang1 = s;
    }
    
    public void setLang2(String s) {
        this.lang2 = s;
    }
    
    public int getCountofwords() {
        return this.countofwords;
    }
    
    public String getCategory() {
        return this.category;
    }
    
    public String getLang1() {
        return this.lang1;
    }
    
    public String getLang2() {
        return this.lang2;
    }

    public String getVocabularyListFileName() {
        return vocabularylist;
    }

    public void setVocabularylist(String vocabularylist) {
        this.vocabularylist = vocabularylist;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public Date getLastpracticed() {
        return lastpracticed;
    }

    public void setLastpracticed(Date lastpracticed) {
        this.lastpracticed = lastpracticed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    @Override
    public int compareTo(Object o) {
        // Any other type throws ClassCastException, since the raw Comparable accepts any object.
        ListMetaInformation te = (ListMetaInformation) o;
        String s1 = prepareForCompare(vocabularylist);
        String s2 = prepareForCompare(te.getVocabularyListFileName());
        // Names differing only in case or in the mapped umlauts compare as equal, e.g. Äpfel and
        // apfel give 0.
        return s1.compareTo(s2);
    }
    
    // lower case and umlauts mapped to plain letters for sorting
    private String prepareForCompare(String s) {
        // Lowering first means capital umlauts are caught by the replacements below as well.
        s = s.toLowerCase();
        s = s.replace("\u00e4", "a");
        s = s.replace("\u00fc", "u");
        s = s.replace("\u00f6", "o");
        s = s.replace("\u00df", "s");
        return s;
    }
    
}
