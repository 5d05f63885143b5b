/*
 * Holds vocabulary entries in a list and presents them to a JTable as three columns: formatted
 * first-language text, formatted second-language text and an active checkbox. Reads and writes go
 * straight to the VocabularyTableEntry at that row index, and each change fires the matching
 * AbstractTableModel event so views repaint. A row counts as empty when both texts are blank or
 * "{}", with "#" also accepted on the first side. The row helpers keep an empty row at the end,
 * and deleteRow and setActive leave that last row alone. Other methods sort, drop entries with
 * unescaped ":" or "#", bulk-activate rows and collect the active entries.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;

public class VocabularyTableModel extends AbstractTableModel  { 
	private static final long serialVersionUID = -2290898566672137837L;
	
	//column information
	public static final int LANG1 = 0;
	public static final int LANG2 = 1;
	/**
	 * These indices must match the order of the columnNames array. VIETablePanel relies on index 2
	 * being the checkbox column for its width and editability.
	 */
	public static final int ISACTIVE = 2;
	protected String[] columnNames;
	
	// table data
	protected List<VocabularyTableEntry> dataList;
	
	public VocabularyTableModel(String[] columns) {
		super();
		// The array is kept by reference, so later writes by the caller show up in getColumnName.
		columnNames = columns;
		dataList = new ArrayList<VocabularyTableEntry>();

	}
	
	public String getColumnName(int column) {
		// Every title gets a leading space, e.g. "English" is shown as " English".
		return " " + columnNames[column];
	}
	
	public boolean isCellEditable(final int row, final int column) {
		return true;
	}
		
	public Class getColumnClass(final int columnIndex) {
	    switch (columnIndex) {
	    	case LANG1:
	    	case LANG2:
	    		// The value for these columns is a String; the class only steers which default
	    		// renderer the JTable picks.
	    		return JLabel.class;
	    	case ISACTIVE:
	    		// Boolean lets a JTable with default renderers show and edit this column as a
	    		// checkbox.
	    		return Boolean.class;
	    	default:
	    		return Object.class;
	    }
	}

	public Object getValueAt(final int row, final int column) {
		final VocabularyTableEntry record = dataList.get(row);
		switch(column) {
			case LANG1: 
				// The entry returns its cached formatted text rather than the raw stored "{...}"
				// text.
				return record.getLang1formated();	
			case LANG2:
				return record.getLang2formated();
			case ISACTIVE:
				return record.isActive();
			default:
				return new Object();
		}
	}
	
	/**
	 * function used for changing the column-cells
	 */
    public void setValueAt(final Object value, final int row, final int column) {
      	// The value must be a String for the language columns and a Boolean for ISACTIVE, or the
      	// cast throws ClassCastException. Language text passes through the entry's bracket
      	// completion, so "dog" is stored as "{dog}".
      	final VocabularyTableEntry record = dataList.get(row);
    	switch(column) {
    	case LANG1:
    		record.setLang1((String)value);
    		break;
    	case LANG2:
    		record.setLang2((String)value);
    		break;
    	case ISACTIVE:
    		record.setActive((Boolean)value);
    		break;
    	default:
    		System.out.println("invalid index");
    		break;
    	}
        // This event also fires for an invalid column index.
        fireTableCellUpdated(row, column);
    }

   public int getRowCount() {
    	return dataList.size();
    }
    
    public int getColumnCount() {
    	return columnNames.length;
    }
    
    /**
     * returns if the vocabulary-table has an empty row
     * @return 
     */
    public boolean hasEmptyRow(){
    	// An empty list has no empty row, so getSize returns 0 for it.
    	if (dataList.size() == 0) return false;
    	VocabularyTableEntry lastEntry = dataList.get(dataList.size() -1);
    	try {
    		// For example, lang1 "#" with lang2 "" counts as empty, but lang1 "" with lang2 "#"
    		// does not, because "#" is accepted only on the first side.
    		if (((lastEntry.getLang1().trim().equals("")) || (lastEntry.getLang1().trim().equals("#")) || (lastEntry.getLang1().trim().equals("{}"))) && ((lastEntry.getLang2().trim().equals("") || (lastEntry.getLang2().trim().equals("{}")))))
    			return true;
    		else
    			return false;
		} catch (NullPointerException npe) {		
			// A null text is logged and the row is treated as empty.
			ErrorHandler.getInstance().addError(npe);
			return true;
		}
    }
    
    /**
     * pushes a new empty row at the end of the table
     */
    public void addEmptyRow() {
    	// The new entry is inactive, with both texts "".
    	VocabularyTableEntry te = new VocabularyTableEntry(false);
    	dataList.add(te);
    	// Only the appended index is reported: after adding to 4 rows, the event covers row 4.
    	fireTableRowsInserted(dataList.size()-1, dataList.size()-1);
    }
    
    /**
     * adds a new entry at the end of the table
     * @param newEntry New content
     */
    public void addNewEntry(VocabularyTableEntry newEntry) {
    	dataList.add(newEntry);
    	fireTableRowsInserted(dataList.size()-1, dataList.size()-1);
    }
    
    /**
     * deletes a table-row
     * @param rowIndex
     */
    public void deleteRow(int rowIndex) {
    	// the last row is never deleted
    	if (dataList.get(rowIndex) != null && (dataList.get(rowIndex) != dataList.get(dataList.size() -1))) {
    		// This is reached only for a row other than the last one, compared by reference. A row
    		// index out of range throws earlier, in dataList.get.
    		dataList.remove(rowIndex);
    		fireTableRowsDeleted(rowIndex, rowIndex);
    	}
    }
    
    
    /**
     * get the entry of a row
     * @param rowIndex index of the row
     * @return entry of the row
     */
    public VocabularyTableEntry getCellContent(int rowIndex) {
    	return dataList.get(rowIndex);
    }
    
    /**
     * Removes rows which are empty in Lang1 and Lang2
     */
    public void removeEmptyRows() {
    	if (this.dataList != null) {
        	// Empty rows are collected first and removed in a second loop. Removing them inside
        	// the for-each loop would throw ConcurrentModificationException.
        	Set<VocabularyTableEntry> deletedEmptyLines = new HashSet<VocabularyTableEntry>();
        	for (VocabularyTableEntry tableEntry : dataList) {
        		if ((((tableEntry.getLang1().trim().equals("")) || (tableEntry.getLang1().trim().equals("#")) || (tableEntry.getLang1().trim().equals("{}"))) && ((tableEntry.getLang2().trim().equals("")) || (tableEntry.getLang2().trim().equals("{}")))))
        			deletedEmptyLines.add(tableEntry);
        	}
        	
        	for (VocabularyTableEntry tableEntry : deletedEmptyLines) {
            	// The current last entry is kept even if it is empty. The index is looked up
            	// before removal so the deletion event reports the row's old position.
            	if (tableEntry != dataList.get(dataList.size() -1)) {
    	    		int indexPosition = dataList.indexOf(tableEntry);
    	    		dataList.remove(tableEntry);
    	    		fireTableRowsDeleted(indexPosition, indexPosition);          	
            	}
        	}
        	// Appends an empty row if the list no longer ends with one.
        	if (!hasEmptyRow())
        		addEmptyRow();
    	}
    }

    /**
     * Removes rows which contain Words, Images or Video which have names which could not be imported.
     */
    public void removeBannedRows() {
    	if (this.dataList != null) {
        	Set<VocabularyTableEntry> deleteLinesWithForbiddenSymbols = new HashSet<VocabularyTableEntry>();
        	for (VocabularyTableEntry tableEntry : dataList) {
        		String test1 = tableEntry.getLang1();
        		// Escaped "\\", "\:", "\#", "\{" and "\}" are masked with "--" first, so only an
        		// unescaped ":" or "#" marks the entry. For example, "a\:b" stays while "a:b" is
        		// removed.
        		test1 = test1.replace("\\\\", "--");
        		test1 = test1.replace("\\:",  "--");
        		test1 = test1.replace("\\#",  "--");
        		test1 = test1.replace("\\{",  "--");
        		test1 = test1.replace("\\}",  "--");
        		
        		String test2 = tableEntry.getLang2();
        		test2 = test2.replace("\\\\", "--");
        		test2 = test2.replace("\\:",  "--");
        		test2 = test2.replace("\\#",  "--");
        		test2 = test2.replace("\\{",  "--");
        		test2 = test2.replace("\\}",  "--");
        		
        		if (test1.contains(":") || test2.contains(":") ||test1.contains("#") || test2.contains("#")) 
        			deleteLinesWithForbiddenSymbols.add(tableEntry);
        	}
        	
        	for (VocabularyTableEntry tableEntry : deleteLinesWithForbiddenSymbols) {
        		System.out.println("Removing vocabulary because it contains a forbidden symbol");
            	// The last row is protected as in removeEmptyRows, but unlike there, no empty row
            	// is appended afterwards.
            	if (tableEntry != dataList.get(dataList.size() -1)) {
    	    		int indexPosition = dataList.indexOf(tableEntry);
    	    		dataList.remove(tableEntry);
    	    		fireTableRowsDeleted(indexPosition, indexPosition);          	
            	}
        	}
    	}
    }

    /**
     * sets a complete row active
     * @param rowIndex
     * @param isactive
     */
    public void setActive(int rowIndex, boolean isactive) {
    	// Does nothing for the last row. It fires a full data change rather than a single-cell
    	// update.
    	if (dataList.get(rowIndex) != null && (dataList.get(rowIndex) != dataList.get(dataList.size() -1))) {
    		dataList.get(rowIndex).setActive(isactive);
    		fireTableDataChanged();
    	}
    }
    
    /**
     * sorts the table
     */
    public void sortTableContent() {
    	// Uses VocabularyTableEntry.compareTo, which puts empty rows last and otherwise follows
    	// the editor's current sort mode. Collections.sort is stable, so rows that compare equal
    	// keep their order.
    	Collections.sort(dataList);
        fireTableDataChanged();
    }
    
    /**
     * get number of real values (not null-nodes)
     * @return the size
     */
    public int getSize() {
    	// For example, 5 entries ending in an empty row give 4.
    	if (dataList != null) {
            if (hasEmptyRow()) {
            	return dataList.size() -1;
            } else 
            	return dataList.size();
    	} else
    		return 0;
    }
    
    	/**
	 * returns the prepared vocabulary (handles import-flag)
	 * @return the vocabulary
	 */
	public Set<VocabularyTableEntry> getSelectedRowsForExport() {
		// Collects the active entries and overwrites each one's active flag with its import flag.
		// That flag starts as the constructor's active value or true. Because the rows themselves
		// change, a second call sees the overwritten flags.
		Set<VocabularyTableEntry> retSet = new HashSet<VocabularyTableEntry>();
		Iterator<VocabularyTableEntry> importSetIterator = dataList.iterator();
		while (importSetIterator.hasNext()) {
			VocabularyTableEntry te = importSetIterator.next();
			if (te.isActive()) {
				te.setActive(te.getImport()); //set the imp-flag, not the act-flag
				retSet.add(te);
			}
		}
		return retSet;
	}

	/**
	 * importiert ein externes Vokabular
	 * @param pushIt Das zu importierende Vokabular
	 */
	public void importVocabulary(Set<VocabularyTableEntry> pushIt) {
		// Appends entries in the set's iteration order without sorting, then fires one event for
		// all of them.
		Iterator<VocabularyTableEntry> ite = pushIt.iterator();
		while (ite.hasNext()) {
			dataList.add(ite.next());
		}
		fireTableDataChanged();
	}
	
	/**
	 * imports selected voc
	 */
	public void importSelection(int matchedRows[], boolean active) {
		// The indices are used directly as list positions, and an index out of range throws.
		for(int row : matchedRows) {
			dataList.get(row).setActive(active);
		}
		fireTableDataChanged();
	}
	

	/**
	 * handels inline modification
	 * @param pos index
	 * @param object
	 */
	public void replaceElementInDataList(int pos, VocabularyTableEntry object) {
		// Removing and then inserting at the same position keeps every other row in place. pos
		// must be below the current size.
		dataList.remove(pos);
		dataList.add(pos, object);
		fireTableDataChanged();
	}

	public List<VocabularyTableEntry> getTableEntries() {
		// Returns the list itself, so changes made through it fire no events until
		// fireTableDataChanged is called.
		return dataList;
	}

	public void fireTableDataChanged() {
		// Tells every listener that all rows may have changed, which the list returned by
		// getTableEntries needs after edits.
		super.fireTableDataChanged();
	}
}
