/*
 * Shows vocabulary entries in a three-column JTable (first language, second language, active flag)
 * inside a scroll pane, backed by a VocabularyTableModel, and turns key, mouse and header events
 * into edits, deletions, sorting and opening the single-vocabulary dialog. The current selection
 * is kept in currentlySelectedRows and reported to the VocabularyEditor singleton, which also
 * holds the sort mode and the change counter this panel updates. A model listener reacts to each
 * model event by refreshing the row count, counting changes, pruning rows and moving the selection
 * onward. Data-changing operations map the on-screen selection to model rows first and rebuild the
 * selection afterwards. initComponent, called by the constructor, creates the table, model and
 * scroller that every other method uses.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultRowSorter;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.EditSingleVocabulary;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;

public class VETablePanel extends JPanel implements MouseListener, KeyListener, TableColumnModel {

	private static final long serialVersionUID = 1256212622283391087L;

	/**
	 * Header texts; initComponent overwrites all three slots, so the initial values are never
	 * shown.
	 */
	private String[] columnNames = {"lang1", "lang2", "isact"};
	
	protected JTable table;
	protected JScrollPane scroller;
	protected VocabularyTableModel tableModel;
	/**
	 * Holds view indices when written by the key and mouse handlers or getSelectedRows, but model
	 * indices when written by the methods that use getSelectedModelRows, so its meaning depends on
	 * the last writer.
	 */
	protected int[] currentlySelectedRows = null;
	protected JTableHeader theader;
	
	private boolean editable = false;
	
	public void setEditable(boolean isEditable) {
		this.editable = isEditable; // determines if tablepanel is used for vocabularyeditor or vocabularyselector
	}
	
	public VETablePanel(Set<VocabularyTableEntry> tableEntries, String lang1, String lang2) {
		
		initComponent(tableEntries, lang1, lang2);
		
	}
	
	/**
	 * A null language name falls back to the localized default text. The table always ends up with
	 * at least one empty row, because one is added when the loaded entries contain none.
	 */
	public void initComponent(Set<VocabularyTableEntry> table_entries, String lang1, String lang2) {
		
		if (lang1 == null) {
			lang1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
		}
		
		if (lang2 == null) {
			lang2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
		}
		
		this.columnNames[0] = lang1;
		this.columnNames[1] = lang2;
		this.columnNames[2] = Language.getInstance().getText(Language.VIE_TABLE_PANEL_ACTIVE);
		
		tableModel = new VocabularyTableModel(this.columnNames);
		
		tableModel.addTableModelListener(new VETablePanelModelListener());
		
		// The active column can always be edited, so entries can be toggled in either mode; the
		// language columns only when editable is true.
		table = new JTable() {
			private static final long serialVersionUID = -5685710985156166651L;
			@Override
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				if (vColIndex == VocabularyTableModel.ISACTIVE) {
					return true;
				} else if (editable == true) {
					return true;
				} else {
					return false;
				}
			}
		};
		
		ToolTipManager.sharedInstance().unregisterComponent(table);
		ToolTipManager.sharedInstance().unregisterComponent(table.getTableHeader());		
		
		table.setFont(Fonts.getFontNormal_bigger());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // multi selection
		table.setBackground(Theme.getTableBackground());
		table.addMouseListener(this); //add mouselistener to table
		table.addKeyListener(this); //add keyListener to JTable 
		table.setModel(tableModel);
		table.setOpaque(false);
		table.setSurrendersFocusOnKeystroke(true);
		// Column reordering stays off because the header and model-listener code treat view column
		// positions as model columns (0, 1 and the active column).
		table.getTableHeader().setReorderingAllowed(false);
		
		// on delete delete entry
		
		table.addKeyListener(new KeyAdapter() {
			
			// Only a plain Delete key, without Ctrl, triggers deletion here.
			@Override public void keyTyped(KeyEvent ke){
				char c = ke.getKeyChar();
				if ((c == KeyEvent.VK_DELETE) && (ke.isControlDown() == false)) {
					currentlySelectedRows = table.getSelectedRows();
					
					if (editable == true) { // stop editing before deleting
						// Ending the edit can fire an UPDATE event, and the model listener then
						// moves the selection to another cell. The loop below restores the rows
						// saved just before, so the deletion removes the rows the user had
						// selected.
						table.getCellEditor().stopCellEditing();
					}
					
					// reselect the formerly selected rows
					
					boolean first = true;
					
					for (int row: currentlySelectedRows) {
						if (first == true) {
							table.setRowSelectionInterval(row, row);
							first = false;
						} else {
							table.addRowSelectionInterval(row, row);
						}
					}
					
					deleteSelectedEntry();
				}
			}
		});
		
		for (VocabularyTableEntry entry : table_entries) {
			tableModel.addNewEntry(entry);
		}
		
		// If the loaded entries already contain an empty row, no second one is added.
		if (tableModel.hasEmptyRow() == false) { // has no empty entry (row) so create a new one
			tableModel.addEmptyRow();
		}
		
		tableModel.sortTableContent();
		
		scroller = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(500, 300));
		
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(SwingConstants.LEFT);
		
		// fixed width for the active column
		
		TableColumn act = table.getColumnModel().getColumn(VocabularyTableModel.ISACTIVE);
		act.setMinWidth(40);
		act.setPreferredWidth(40);
		act.setMaxWidth(40);
		act.setResizable(false);
	
		theader = table.getTableHeader();
		theader.setBackground(Theme.getTableHeaderBackground());
		theader.setFont(Fonts.getFontBold());
		theader.addMouseListener(this);
		
		// getParent only returns the scroll pane's viewport once the table has been wrapped, so
		// this call has to come after the JScrollPane is created.
		table.getParent().setBackground(Theme.getTableSuperBackground());
		
		this.setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);
		
	}
	
	public class VETablePanelModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent evt) {
			
			if (VocabularyEditor.getInstance() != null) {
				VocabularyEditor.getInstance().updateRowCount(tableModel.getSize());
			}
			
			if ((evt.getType() == TableModelEvent.DELETE) && (VocabularyEditor.getInstance() != null)) {
				VocabularyEditor.getInstance().incrementChanges();
			}
			
			if (evt.getType() == TableModelEvent.UPDATE) {
				
				if ((VocabularyEditor.getInstance() != null) && (VocabularyEditor.getInstance().isVisible() == true)) {
					VocabularyEditor.getInstance().incrementChanges(); // count changes
				}
				
				tableModel.removeBannedRows(); 
				tableModel.removeEmptyRows(); // remove empty rows if they come up
				
				// Selection jumps forward after a language cell is edited. Editing column 0 of row
				// 4 selects column 1 of row 4. Editing column 1 asks for column 3, which does not
				// exist in a three-column table; the catch block then selects column 0 of row 5,
				// so the cursor wraps to the next line.
				if (table.getSelectedColumn() != VocabularyTableModel.ISACTIVE) { // unless the active column is edited, move selection to the next cell
					
					try {
						
							int column = evt.getColumn();
							int row = evt.getFirstRow();

							if (column+1 != 2) {
								table.setColumnSelectionInterval(column+1, column+1);
							} else {
								table.setColumnSelectionInterval(column+2, column+2);
							}
							
							table.setRowSelectionInterval(row, row);
							
							// Scrolls so that the row below the selected one is visible.
							table.scrollRectToVisible(table.getCellRect(table.getSelectedRow()+1, 0, true));
							
					} catch (IllegalArgumentException e) {
						
						int column = evt.getColumn();
						int row = evt.getFirstRow();
						
						try {
							if (column+1 != 2) {
								table.setColumnSelectionInterval(column+1, column+1);
							} else {
								table.setColumnSelectionInterval(0, 0);
							}
						} catch(IllegalArgumentException iae) {
							ErrorHandler.getInstance().addError(iae);
						}
						
						try {
							// When the edited row is the last one, row+1 is out of range and the
							// selection simply stays where it is.
							table.setRowSelectionInterval(row+1, row+1);
						} catch (IllegalArgumentException iae) {
							// no more rows
						}
					}
					
				}
			}
		}
	}

	
	/**
	 * Takes a model row and selects the row after it, or the row itself if it is the last model
	 * row. With 10 rows, passing 3 selects model row 4 and passing 9 selects row 9. A result of -1
	 * means the row is hidden by a search filter, so no row is selected; column 0 is selected
	 * either way.
	 */
	public void highlightLastRow(int row) {
		int lastrow = tableModel.getRowCount();
		
		int view = table.convertRowIndexToView(row == lastrow - 1 ? lastrow - 1 : row + 1);
		if (view >= 0)
			table.setRowSelectionInterval(view, view);
			
		table.setColumnSelectionInterval(0, 0);
		
	}	
	
	
	@Override
	public void keyPressed(KeyEvent event) {
		// All three key handlers do the same thing: store the view selection and report the
		// focused cell to the VocabularyEditor singleton, which must already exist.
		if (event.getSource() == table) {
			currentlySelectedRows = table.getSelectedRows();
			VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		}
	}
	
	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getSource() == table) {
			currentlySelectedRows = table.getSelectedRows();
			VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		}
	}
	
	@Override
	public void keyTyped(KeyEvent event) {
		if (event.getSource() == table) {
			currentlySelectedRows = table.getSelectedRows();
			VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		}
	}
	
	
	/**
	 * Acts only when editable is false. The first selected model row decides whether the dialog
	 * opens empty to add a vocabulary or is filled from that row's entry, together with its model
	 * index.
	 */
	public void doubleClickOnRowEvent() {
		currentlySelectedRows = getSelectedModelRows();
		VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		if (editable == false) { // if used as class for vocabularyselector
			if (isEmptyRow(currentlySelectedRows[0]) == true) {
				EditSingleVocabulary.getInstance(VocabularyEditor.getInstance(), false).setVisible(true); // add new vocabulary
			} else {
				EditSingleVocabulary.getInstance(VocabularyEditor.getInstance(), true).setVisible(true); // edit vocabulary
				EditSingleVocabulary.getInstance(VocabularyEditor.getInstance(), true).setUpForVocabularyCardWithIndex(VocabularyAdapter.tableEntryToVocabularyCard(tableModel.getCellContent(currentlySelectedRows[0])), currentlySelectedRows[0]);
			}
			
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {

		// Besides clicks on the table itself, a multiple click on any source counts when the table
		// has exactly one row and it is selected.
		if (event.getSource() == table || (table.getSelectedRowCount() == 1 && 1 == table.getRowCount() && event.getClickCount() > 1)) {
			if (event.getClickCount() > 1) { //mouse doubleclicked on rows
				doubleClickOnRowEvent();
			}
		}
	}

	/**
	 * A row counts as empty when both language texts are empty strings; the check reads the first
	 * entry of currentlySelectedRows.
	 */
	private boolean isEmptyRow(int row) {
		if (tableModel.getCellContent(currentlySelectedRows[0]).getLang1().equals("") && tableModel.getCellContent(currentlySelectedRows[0]).getLang2().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	/**
	 * A header press first hides an open single-vocabulary dialog and requests a new instance,
	 * then switches the sort mode. Column 0 toggles between modes 0 and 1, column 1 between 2 and
	 * 3, and any other column between 4 and 5. If the current mode is not one of the pair, the
	 * first mode of the pair is used, so mode 3 plus a click on column 0 gives mode 0.
	 * columnAtPoint returns -1 beside the columns, which falls into the active-column branch.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		
		//handel mouse clicks on table header (sort)
		
		if (event.getSource() == theader) {
			
			//remove single editor if shown
			if (EditSingleVocabulary.getInstance() != null) {
				if (EditSingleVocabulary.getInstance().isVisible() == true) {
					EditSingleVocabulary.getInstance().setVisible(false);
					EditSingleVocabulary.requestNewInstance();
				}
			}
			
			int clickedColumn = theader.columnAtPoint(event.getPoint());
			
			int actsort = VocabularyEditor.getInstance().getSort();
			
			//sorting for language columns
			
			if (clickedColumn == 0) {
				if (actsort == 0) {
					VocabularyEditor.getInstance().setSort(1);
					tableModel.sortTableContent();
				} else {
					VocabularyEditor.getInstance().setSort(0);
					tableModel.sortTableContent();
				}
			} else if (clickedColumn == 1) {
				if (actsort == 2) {
					VocabularyEditor.getInstance().setSort(3);
					tableModel.sortTableContent();
				} else {
					VocabularyEditor.getInstance().setSort(2);
					tableModel.sortTableContent();
				}
			} else {
				if (actsort == 4) { // sorting on active
					VocabularyEditor.getInstance().setSort(5);
					tableModel.sortTableContent();
				} else {
					VocabularyEditor.getInstance().setSort(4);
					tableModel.sortTableContent();
				}
			}
			
		}
		
		if (event.getSource() == table) {
			currentlySelectedRows = table.getSelectedRows();
			VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (event.getSource() == table) {
			currentlySelectedRows = table.getSelectedRows();
			VocabularyEditor.getInstance().setcurrentlySelected(table, table.getSelectedRow(), table.getSelectedColumn());
		}
	}
	

	/**
	 * Works on model rows. Each deletion shifts the later rows up by one, so inc subtracts the
	 * number already removed: selected rows [2, 5, 7] are deleted as 2, 4 and 5.
	 */
	public void deleteSelectedEntry() {
		
		currentlySelectedRows = getSelectedModelRows();
		
		// sort rows when deleting, otherwise later rows are always selected when a row with lower id is deleted because
		// when a row is deleted all rows after that have their index lowered
		Arrays.sort(currentlySelectedRows);

		try {
			int inc = 0;
			
			for (int row: currentlySelectedRows) {
				tableModel.deleteRow(row-inc);
				inc++;
			}
		} catch (NullPointerException npe) {
			System.out.println("No vocabulary selected.");
		}
		
	}
	
	/**
	 * Sets the flag on every selected model row, then rebuilds the selection by converting each
	 * row back to its view index, since a sort or filter can place it elsewhere on screen. Any
	 * exception during this is swallowed.
	 */
	public void setActiveForSelectedEntries(boolean active) {

		currentlySelectedRows = getSelectedModelRows();

		try {
					
			for (int row: currentlySelectedRows) {
				tableModel.setActive(row, active);
			}
			
			//reset selection
			boolean first = true;
			for (int row: currentlySelectedRows) {
				row = table.convertRowIndexToView(row);
				if (first == true) {
					table.setRowSelectionInterval(row, row); // set first row
					first = false; //on every following run use merger to highlight all rows
				} else {
					table.addRowSelectionInterval(row, row);
				}
			}
			
		} catch (Exception e) {

		}
		
		
	}
	
	/**
	 * checks if more rows (in all selected rows) are active or inactive 
	 * @return true if more selected rows are active than inactive
	 */
	public boolean compareActiveCountForSelectedEntries() {
		
		int activeentries = 0;
		int inactiveentries = 0;
		
		currentlySelectedRows = getSelectedModelRows();
		try {
			
			for (int x: currentlySelectedRows) {
				
				if (tableModel.getCellContent(x).isActive() == true) {
					activeentries++;
				} else {
					inactiveentries++;
				}
						
			}
			
		} catch (Exception e) {
		}
		
		if (activeentries > inactiveentries) {
			return true; //returns true if more rows are active
		} else {
			return false; // else return false
		}
		
	}
	
	/**
	 * Compares each selected row's flag with the first one's and stops at the first difference. An
	 * empty or single-row selection returns true.
	 */
	public boolean compareActiveAllTheSameForSelectedEntries() {
		
		currentlySelectedRows = getSelectedModelRows();
		boolean first = true;
		boolean compare = false;
		boolean changefound = false;
		
		for (int x: currentlySelectedRows) {
			
			if (first == true) {
				
				first = false;
				compare = this.tableModel.getCellContent(x).isActive();
				
			} else {
				
				if (compare != this.tableModel.getCellContent(x).isActive()) {
					changefound = true;
					break;
				}
				
			}
			
		}
		
		return !changefound;
		
	}

	// the rows of the list behind the rows selected on screen, which a search may filter
	private int[] getSelectedModelRows() {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		return rows;
	}

	/**
	 * Unlike getSelectedModelRows, these are view indices, which differ from model rows once a
	 * search filter or sorter is set.
	 */
	public int[] getSelectedRows() {
		currentlySelectedRows = table.getSelectedRows();
		return currentlySelectedRows;
	}

	/**
	 * Each list item pairs the lang1 text, prefixed with "#" when the entry is inactive, with
	 * {lang2, mnemonic1, mnemonic2}. The loop stops before the last model row. A List is used
	 * instead of a Map so that entries with the same key are kept.
	 */
	public List<Map.Entry<String, String[]>> getTableContent() {
		
		List<Map.Entry<String, String[]>> result = new ArrayList<Map.Entry<String, String[]>>();
		
		// Sort mode 1 is applied temporarily so the list is filled in that order. The
		// previous mode is put back and re-applied afterwards.
		int pre = VocabularyEditor.getInstance().getSort();
		VocabularyEditor.getInstance().setSort(1);
		tableModel.sortTableContent();
		
		for (int i = 0; i < tableModel.getRowCount()-1; i++) {
			
			VocabularyTableEntry entry = tableModel.getCellContent(i);
			
			String lang1 = entry.getLang1();
			String lang2 = entry.getLang2();
			if (entry.isActive() == false) {
				lang1 = "#" + lang1;
			}
			
			String[] lang2andMnemonics = new String[3];
			lang2andMnemonics[0] = lang2;
			lang2andMnemonics[1] = entry.getMnemonic1();
			lang2andMnemonics[2] = entry.getMnemonic2();
			
			// Keys are the lang1 text. Entries with the same key are all kept.
			result.add(new AbstractMap.SimpleEntry<String, String[]>(lang1, lang2andMnemonics));				
		}
		
		VocabularyEditor.getInstance().setSort(pre);
		tableModel.sortTableContent();
		
		return result;
	}

	public VocabularyTableModel getTableModel() {
		return this.tableModel;
	}

	public void resort() {
		tableModel.sortTableContent();	
	}

	public JTable getTable() {
		return this.table;
	}

	public void selectAll() {
		table.selectAll();		
	}

	public void importVocabulary(Set<VocabularyTableEntry> tex) {
		tableModel.importVocabulary(tex);
	}

	/**
	 * Starts editing column 0 of the last visible row.
	 */
	public void startEditEmptyLine() {
		table.editCellAt(table.getRowCount()-1, 0);		
	}

	public void selectNone() {
		for (int row: table.getSelectedRows()) {
			table.removeRowSelectionInterval(row, row);
		}
	}

	public void search(final String searchterm) {
				
		// Each call creates a new sorter that replaces the previous one, so only the latest search
		// term filters the table.
		RowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		
		// live search etc

		((DefaultRowSorter<TableModel, Object>) sorter).setRowFilter(new RowFilter<Object, Object>() {
		    
			@Override
			public boolean include(Entry<? extends Object, ? extends Object> entry) {
				
		        // A null or empty term keeps every row, which clears the filter.
		        if (searchterm == null || searchterm.length() == 0) {
		            return true;
		        }
		        
		        int count = entry.getValueCount();
		        
		        for (int i = count - 1; i >= 0; i--) {
		        	// A row stays visible if any of its cells contains the term, ignoring case:
		        	// "Hau" matches "haus".
		        	if (entry.getStringValue(i).toLowerCase().contains(searchterm.toLowerCase())) { // regardless of case
		        		return true; // if found in entry return true
		        	}
		        }
		        
		        return false;
		        
		    }
		});
		
		table.setRowSorter(sorter);
		
		table.repaint(); // redraw with the new filter
		
	}

	/**
	 * Swaps the two language texts of each selected model row. Each fireTableDataChanged reports a
	 * full-table UPDATE, which runs the model listener and resets the JTable selection. That is
	 * why the selection is rebuilt from the saved model rows, mapped to view indices, and the
	 * previous scroll position is restored at the end.
	 */
	public void flipSelected() {
		
		int prevScroll = scroller.getVerticalScrollBar().getValue();
		
		currentlySelectedRows = getSelectedModelRows();
		
		for (int row: currentlySelectedRows) {
			String l1 = tableModel.getCellContent(row).getLang1();
			String l2 = tableModel.getCellContent(row).getLang2();
			
			tableModel.getCellContent(row).setLang1(l2);
			tableModel.getCellContent(row).setLang2(l1);
			tableModel.fireTableDataChanged();
		}
		
		//do reselection for not to select all
		
		boolean first = true;
		for (int row: currentlySelectedRows) {
			row = table.convertRowIndexToView(row);
			if (first == true) {
				table.setRowSelectionInterval(row, row); // set first row
				first = false; //on every following run use merger to highlight all rows
			} else {
				table.addRowSelectionInterval(row, row);
			}
		}
		
		scroller.getVerticalScrollBar().setValue(prevScroll);
	}

	public int getScrollPosition() {
		return scroller.getVerticalScrollBar().getValue();
	}

	public void setScrollPosition(int value) {
		scroller.getVerticalScrollBar().setValue(value);
		
	}

	/**
	 * The TableColumnModel methods below keep no state: the adders and setters do nothing, and the
	 * getters return 0, false or null. The JTable built in initComponent uses its own column
	 * model, not this panel.
	 */
	@Override
	public void addColumn(TableColumn aColumn) {
	}

	@Override
	public void addColumnModelListener(TableColumnModelListener x) {
	}

	@Override
	public TableColumn getColumn(int columnIndex) {
		return null;
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public int getColumnIndex(Object columnIdentifier) {
		return 0;
	}

	@Override
	public int getColumnIndexAtX(int xPosition) {
		return 0;
	}

	@Override
	public int getColumnMargin() {
		return 0;
	}

	@Override
	public boolean getColumnSelectionAllowed() {
		return false;
	}

	@Override
	public Enumeration<TableColumn> getColumns() {
		return null;
	}

	@Override
	public int getSelectedColumnCount() {
		return 0;
	}

	@Override
	public int[] getSelectedColumns() {
		return null;
	}

	@Override
	public ListSelectionModel getSelectionModel() {
		return null;
	}

	@Override
	public int getTotalColumnWidth() {
		return 0;
	}

	@Override
	public void moveColumn(int columnIndex, int newIndex) {
		
	}

	@Override
	public void removeColumn(TableColumn aColumn) {
		
	}

	@Override
	public void removeColumnModelListener(TableColumnModelListener x) {
		
	}

	@Override
	public void setColumnMargin(int newMargin) {
		
	}

	@Override
	public void setColumnSelectionAllowed(boolean flag) {
		
	}

	@Override
	public void setSelectionModel(ListSelectionModel newModel) {
		
	}

	public void selectFirstRow() {
		table.setRowSelectionInterval(0, 0);
	}

	/**
	 * Uses the model row count as a view index, so with no search filter set this selects the
	 * final row.
	 */
	public void selectLastRow() {
		int lastrow = tableModel.getRowCount();
		table.setRowSelectionInterval(lastrow-1, lastrow-1);
	}
	
}
