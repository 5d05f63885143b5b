package org.dalverio.gnuvocabtrain.Play;

import java.util.ArrayList;
import java.util.List;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Look.VocColors;

/**
 * lang1 and lang2 are lists of synonym groups: the outer list holds meanings and each inner list
 * holds interchangeable answers.
 */
public class VocabularyCard {

	private List<List<String>> lang1;
	private List<List<String>> lang2;
	private boolean active;
	private String mnemonic1;
	private String mnemonic2;	
	
	public void setActive(boolean b){
		active = b;
	}

	public VocabularyCard(List<List<String>> lang1, List<List<String>> lang2, boolean active, String mnemonic1, String mneomnic2) {
		super();
		this.lang1 = lang1;
		this.lang2 = lang2;
		this.active = active;
		this.mnemonic1 = mnemonic1;
		this.mnemonic2 = mneomnic2;
	}
	
	public String getMnemonic1() {
		// A null mnemonic becomes "", so callers can pass it on unchecked.
		if(mnemonic1==null)
			return "";
		return mnemonic1;
	}
	
	public String getMnemonic2() {
		if(mnemonic2==null)
			return "";
		return mnemonic2;
	}
	


	/**
	 * Returns lang1 as html. Each synonym group will be colored as 
	 * defined in {@link VocColors}.
	 */
	public String getLang1Html() {
		return toHtml(lang1);
	}
	
	public String getLang2Html() {
		return toHtml(lang2);
	}
	
	
	public static String toHtmlForHtmlExport(List<List<String>> list){
		String tmp = "", lang = "";
		
		int i = 0;
		
		for(List<String> l : list){
			
			// Empty groups emit nothing but still advance i, so class numbers keep the group's
			// position. Example: [[a,b],[],[c]] yields group0 "a, b" and group2 "c".
			if(l.size()>0){
				tmp+="<span class=\"group"+i+"\">";
				
				for(String str : l){
					
					tmp+=Config.escapeHTML(str)+", ";
				}
				// Removes the separator after the last word in the group; the cut after the loop does the same
				// for the whole list.
				tmp = tmp.substring(0, tmp.lastIndexOf(", "));
				tmp+="</span>, ";
			}
			
			i++;
			
		}
		
		if(tmp.length()>0) lang = tmp.substring(0, tmp.lastIndexOf(", "));
		
		return lang;
	}
	
	/**
	 * Returns a String containing html code for all lang entries
	 * where for each synonym group, the color will be different from the 
	 * group before.
	 * @param list <b>all</b> synonym entries
	 */
	public static String toHtml(List<List<String>> list){
		
		String tmp = "", lang = "";
		
		int i = 0;

		for(List<String> l : list){
			
			tmp+="<font color=\""+VocColors.getInstance().getVocColorHex(i)+"\">";
			
			for (String str : l) {
				
				// For an opaque color, toHexString of the ARGB value gives 8 digits, and
				// substring(2) drops the alpha pair.
				tmp+=Config.escapeHTML(str)+"<b "+"color=\"#"+Integer.toHexString(Theme.getButtonBorder().getRGB()).substring(2)+"\">,</b> ";
				
			}
			if(l.size()>0){
				// Cuts off the comma after the group's last word, then adds the closing tag and a
				// comma between groups.
				tmp = tmp.substring(0, tmp.lastIndexOf("<b color"));
				
				tmp+="</font><b "+"color=\"#"+Integer.toHexString(Theme.getButtonBorder().getRGB()).substring(2)+"\">,</b> ";
			}
			
			i++;
		}
		
		if(tmp.contains("<b color")) lang = tmp.substring(0, tmp.lastIndexOf("<b color"));
		
		return lang;
	}
	
	
	public static List<String> toHtmlList(List<List<String>> lang) {
		
		List<String> result = new ArrayList<String>();
		
		int i = 0;
		
		for(List<String> l : lang){
			for (String s : l) {
				// Flattens all groups, coloring each word by the position of its group.
				result.add("<font color=\""+VocColors.getInstance().getVocColorHex(i)+"\">"+Config.escapeHTML(s)+"</font>");
			}
			i++;
		}
		return result;
	}
	
	public List<List<String>> getLang1() {
		return lang1;
	}

	public List<List<String>> getLang2() {
		return lang2;
	}
	
	/**
	 * Returns a list<String> with all answers of the lang1 
	 * (without synonyms/groups)
	 */
	public List<String> getLang1noMeanings(){
		// Order is group by group, then word by word, matching the nested lists.
		List<String> res = new ArrayList<String>();
		for(List<String> l: lang1){
			for (String s : l) {
				res.add(s);
			}
		}
		return res;
	}
	
	/**
	 * Returns a list<String> with all answers of the lang2 
	 * (without synonyms/groups)
	 */
	public List<String> getLang2noMeanings(){
		
		List<String> res = new ArrayList<String>();
		for(List<String> l: lang2){
			for (String s : l) {
				res.add(s);
			}
		}
		return res;
	}


	public boolean isActive() {
		return active;
	}
	
	
	@Override
	public String toString(){
		return getLang1noMeanings()+", "+getLang2noMeanings();
	}
	
}
