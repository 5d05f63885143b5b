/*
 * Builds a read-only Swing table model with one row per vocabulary list's statistics and every
 * cell as a display string. updateDataVector rebuilds the rows from MetaDataAndStatistics in
 * alphabetical order and notifies listeners. The constructor calls it before it fills in the
 * localized column headers. The public column constants set each column's position, and the panel
 * also uses them to size columns and to tell which column was clicked.
 */
package org.dalverio.gnuvocabtrain.GUI.Statistics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

public class StatisticsTableModel extends AbstractTableModel{

	private static final long serialVersionUID = -5371171092804364239L;
	
	/**
	 * Column indices must run from 0 to 7 without gaps, because getColumnCount returns
	 * columnNames.length and getValueAt switches on these values.
	 */
	public static final int VOCLIST = 0;
	public static final int LANGUAGES = 1;
	public static final int CATEGORY = 2;
	public static final int PRACTICED = 3;
	public static final int LASTPRACTICED = 4;
	public static final int PERCENTAGE = 5;
	public static final int PRACTICENOW = 6;
	public static final int RESET = 7;

	/**
	 * These placeholder headers are replaced in the constructor, and the array length fixes the
	 * column count.
	 */
	protected String[] columnNames = {"A","B","C","D","E","F","G","H"};

	/**
	 * Rows in display order, so getEntry(row) returns exactly the record shown in that row.
	 */
	protected List<ListMetaInformation> tabledata;

	public StatisticsTableModel() {

		updateDataVector();
	
		columnNames[VOCLIST] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_VOCABULARY_LIST);
		columnNames[CATEGORY] = Language.getInstance().getText(Language.CATEGORY);
		columnNames[LANGUAGES] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_VOCABULARY_LANGUAGES);
		columnNames[PRACTICED] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_PRACTICED);
		columnNames[LASTPRACTICED] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_LAST_PRACTICED);
		columnNames[PERCENTAGE] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_CORRECTLY_ANSWERED);
		columnNames[PRACTICENOW] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_PRACTICENOW);
		columnNames[RESET] = Language.getInstance().getText(Language.GUI_STATISTICS_HEADER_RESET);
		
	}

	/**
	 * Takes its order from the alphabetically sorted list, but fetches each row from the
	 * statistics map by that entry's file name, so a row holds whatever the map stores under that
	 * key.
	 */
	public void updateDataVector(){

		tabledata = new ArrayList<ListMetaInformation>();
		
		for (ListMetaInformation s : MetaDataAndStatistics.getInstance().getStatisticsAsAlphabeticallySortedList()){

			 tabledata.add(MetaDataAndStatistics.getInstance().getStatistics().get(s.getVocabularyListFileName()));
		}
		

		// Makes attached tables reread the row count and cells; during construction no table is
		// attached yet.
		fireTableDataChanged();
	}





	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Every value is a String, so one renderer type serves all columns.
	 */
	public Class getColumnClass(int column){

		return String.class;
	}
	 

	public Object getValueAt(int row, int column) {

		ListMetaInformation record = tabledata.get(row);

		switch(column){

		case StatisticsTableModel.VOCLIST: 
			// Example: list "Animals" with 42 words shows " Animals (42)".
			return (" " + record.getListName() + " " + "(" + record.getCountofwords() +")");
		case StatisticsTableModel.CATEGORY: 
			if(record.getCategory() !=null &&  record.getCategory().length() > 0){
				return (" "+record.getCategory());
				}
			return " -";
		case StatisticsTableModel.LASTPRACTICED: 
		
			// A last-practiced time of 0 ms marks a list that was never practiced and shows a
			// dash; the percentage column uses the same check.
			if(record.getLastpracticed().getTime() == 0){
				return "  -";
			}
			
			return " "+record.getLastpracticed().toLocaleString();
		case StatisticsTableModel.PRACTICED: 
			return " "+record.getCount()+" x";
		case StatisticsTableModel.PERCENTAGE: 
			
			if(record.getLastpracticed().getTime() == 0){
				return "  -";
			}else{
				// Example: 66.666 is shown as " 66.67%".
				DecimalFormat df = new DecimalFormat("0.00");     
				return " "+df.format(record.getPercentage())+"%";
			}
		case StatisticsTableModel.PRACTICENOW: 
			return " "+Language.getInstance().getText(Language.GUI_STATISTICS_PRACTICENOW_BUTTON)+" >>";
		case StatisticsTableModel.RESET: 
			return " "+Language.getInstance().getText(Language.GUI_STATISTICS_RESET_BUTTON)+" >>";
		case StatisticsTableModel.LANGUAGES: 
			
			// Both languages must be non-blank and not the literal text "null"; otherwise the cell
			// shows a dash.
			if(record.getLang1() !=null &&  record.getLang1().trim().length() > 0 && 
				record.getLang2() !=null &&  record.getLang2().trim().length() > 0 &&
				!record.getLang1().equals("null") &&
				!record.getLang2().equals("null")){
				return (" "+record.getLang1()+" / "+record.getLang2());
				}
			return " -";

		}
		// unknown columns yield a placeholder object instead of null
		return new Object();
	}

	   
	/**
	 * The leading space pads headers to line up with the cell texts, which also start with a
	 * space.
	 */
	public String getColumnName(int column){
        return (" "+columnNames[column]);
	}

    public int getColumnCount() {
        return columnNames.length;
    }
   
    public int getRowCount() {
        return tabledata.size();
    }

    public ListMetaInformation getEntry(int row){
    	    	
    	return tabledata.get(row);
    }



}
