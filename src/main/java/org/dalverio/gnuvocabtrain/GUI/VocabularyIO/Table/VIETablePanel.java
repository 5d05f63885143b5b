/*
 * Shows a set of vocabulary entries in a three-column table so the user can tick which entries to
 * take over, then hands back the ticked ones. initComponent fills the column titles from the
 * configured language names or default texts, builds a VocabularyTableModel, loads and sorts the
 * entries, and places the table in a scroll pane. importSelection sets the active flag on the
 * highlighted rows through the model and restores the highlight afterwards. getImportList reads
 * the active entries back out of the same model.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;

public class VIETablePanel extends VETablePanel implements MouseListener, KeyListener {
	private static final long serialVersionUID = -2912092471594243708L;

	// column titles
	private static String[] columnNames = new String[] {
		"lang1", "lang2", "isact"
	};

	/**
	 * Creates a new panel-object which holds the table with vocabularies
	 * 
	 * @param importVoc The vocabulary to import
	 * @param label1 Label1 to display
	 * @param label2 Label2 to display
	 */
	public VIETablePanel(Set<VocabularyTableEntry> importVoc, String label1, String label2) {
		super(importVoc, label1, label2);
	}
	
	/**
	 * inits the table-panel-items
	 */
	public void initComponent(Set<VocabularyTableEntry> importVoc) {
		// The configured names may be null, in which case the default language texts are used.
		String lang1 = Config.getInstance().getLang1();
		String lang2 = Config.getInstance().getLang2();
		if (lang1 == null) { lang1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1); }
		if (lang2 == null) { lang2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2); }
		// columnNames is static, so these writes change the titles for every instance, and the
		// model receives this same array.
		columnNames[0] = lang1;
		columnNames[1] = lang2;
		columnNames[2] = Language.getInstance().getText(Language.VIE_TABLE_PANEL_IMPORT);
		
		tableModel = new VocabularyTableModel(columnNames);
		tableModel.addTableModelListener(new VETablePanelModelListener());

		// Only the ISACTIVE checkbox column can be edited here, overriding the model, which
		// reports every cell as editable.
		table = new JTable() {
			private static final long serialVersionUID = -1606476201691594757L;
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				if(vColIndex == VocabularyTableModel.LANG1 || vColIndex == VocabularyTableModel.LANG2)
					return false;
				else
					return true;
			}
		};

		table.setFont(Fonts.getFontNormal_bigger());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setBackground(Theme.getTableBackground());
		table.addMouseListener(this);
		table.addKeyListener(this);
		table.setModel(tableModel);
		table.setOpaque(false);
		table.setSurrendersFocusOnKeystroke(true);
		// Keeping view and model column order identical is what lets isCellEditable and
		// getColumn(ISACTIVE) use fixed indices.
		table.getTableHeader().setReorderingAllowed(false);
		
		// Each entry fires its own row-inserted event. sortTableContent then orders the rows by
		// the editor's current sort mode.
		Iterator<VocabularyTableEntry> ite = importVoc.iterator();
		while(ite.hasNext())
			tableModel.addNewEntry(ite.next());
		tableModel.sortTableContent();
		
		scroller = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(500, 300));
		
		// Min, preferred and max width are all 80 and resizing is off, so the checkbox column
		// stays exactly 80 pixels wide.
		TableColumn act = table.getColumnModel().getColumn(VocabularyTableModel.ISACTIVE);
		act.setMinWidth(80);
		act.setPreferredWidth(80);
		act.setMaxWidth(80);
		act.setResizable(false);
		
		theader = table.getTableHeader();
		theader.setBackground(Theme.getTableHeaderBackground());
		theader.setFont(Fonts.getFontBold());
		theader.addMouseListener(this);
		// getParent() is the scroll pane's viewport, which exists only once the JScrollPane at 83
		// wraps the table, so this must run after that line.
		table.getParent().setBackground(Theme.getTableSuperBackground());
			
		this.setLayout(new BorderLayout());
		this.add(scroller, BorderLayout.CENTER);
		
		
	}
	
	/**
	 * returns vocabulary selection
	 * @return the import vocabulary
	 */
	public Set<VocabularyTableEntry> getImportList() {
		// Besides returning the active entries, the model overwrites each returned entry's active
		// flag with its import flag.
		return tableModel.getSelectedRowsForExport();
	}
	
	/**
	 * imports selected voc
	 */
	public void importSelection(boolean active) {
		//get all selected rows
		currentlySelectedRows = table.getSelectedRows();
		// The rows were saved first because the model's full data-changed event resets the table's
		// selection. The loop re-highlights them: for rows {2, 5}, setRowSelectionInterval(2,2)
		// replaces the selection, then addRowSelectionInterval(5,5) extends it.
		try {
			tableModel.importSelection(table.getSelectedRows(), active);
			
			boolean first = true;
			for (int row : currentlySelectedRows) {
				if (first) {
					table.setRowSelectionInterval(row, row);
					first = false;
				} else {
					table.addRowSelectionInterval(row, row);
				}
			}
		} catch (Exception ex) {
			//TODO: Errorhandling
		}
	}

	/**
	 * Presses, releases and clicks on the table and header trigger nothing from these handlers.
	 */
	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}
	
	public void mouseClicked(MouseEvent event) {
	}
}
