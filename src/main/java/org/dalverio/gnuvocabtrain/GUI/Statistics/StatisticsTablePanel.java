/*
 * Shows the statistics model in a scrolling, non-editable JTable whose rows are colored by
 * practice progress and whose last two columns act as buttons. The constructor wires up the model,
 * the header look, fixed column widths and a custom renderer for every column. For each cell, the
 * renderer gets the row's entry from the model and asks decideColor for the background. Clicking
 * the practice column hands that list to the owning StatisticsPanel's config panel and closes the
 * panel. Clicking the reset column asks for confirmation, resets that list's statistics and
 * notifies the table.
 */
package org.dalverio.gnuvocabtrain.GUI.Statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.ListMetaInformation;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

public class StatisticsTablePanel extends JPanel implements MouseListener {


	private static final long serialVersionUID = -6901762826209612638L;

	private JTable table;
	private StatisticsTableModel tableModel;

	/**
	 * Owning statistics window; it gives access to the config panel and is hidden once a list is
	 * chosen for practice.
	 */
	private StatisticsPanel mother;

	public StatisticsTablePanel(StatisticsPanel statisticsPanel) {

		mother = statisticsPanel;	

		table = new JTable();

		tableModel = new StatisticsTableModel();

		table.setModel(tableModel);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(Theme.getTableBackground());
		table.setSurrendersFocusOnKeystroke(false);
		table.setFocusable(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(this);


		JTableHeader theader = table.getTableHeader();
		theader.setBackground(Theme.getTableHeaderBackground());
		theader.setFont(Fonts.getFontBold());

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(table), BorderLayout.CENTER);
		// After the table is added to the JScrollPane its parent is the viewport, so the empty
		// space below the last row takes the table color.
		table.getParent().setBackground(table.getBackground());

		// Every column gets the custom renderer, so row coloring covers all cells.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {

			table.getColumnModel().getColumn(i).setResizable(false);
			table.getColumnModel().getColumn(i).setCellRenderer(new TableCellRenderer());
		}

		table.getColumnModel().getColumn(StatisticsTableModel.VOCLIST).setMinWidth(150);
		table.getColumnModel().getColumn(StatisticsTableModel.CATEGORY).setMinWidth(60);
		table.getColumnModel().getColumn(StatisticsTableModel.LANGUAGES).setMinWidth(110);
		table.getColumnModel().getColumn(StatisticsTableModel.PRACTICED).setMinWidth(70);
		// Equal min and max widths pin a column; only the list, category and languages columns can
		// grow.
		table.getColumnModel().getColumn(StatisticsTableModel.PRACTICED).setMaxWidth(70);
		table.getColumnModel().getColumn(StatisticsTableModel.LASTPRACTICED).setMinWidth(140);
		table.getColumnModel().getColumn(StatisticsTableModel.LASTPRACTICED).setMaxWidth(140);
		table.getColumnModel().getColumn(StatisticsTableModel.PERCENTAGE).setMinWidth(120);
		table.getColumnModel().getColumn(StatisticsTableModel.PERCENTAGE).setMaxWidth(120);
		table.getColumnModel().getColumn(StatisticsTableModel.PRACTICENOW).setMinWidth(120);
		table.getColumnModel().getColumn(StatisticsTableModel.PRACTICENOW).setMaxWidth(120);
		table.getColumnModel().getColumn(StatisticsTableModel.RESET).setMinWidth(130);
		table.getColumnModel().getColumn(StatisticsTableModel.RESET).setMaxWidth(130);




		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Red by default. Yellow needs at least 5 practices, at least 50% correct and a last practice
	 * within 30 days. Green also needs at least 10 practices, 75% and 14 days. Example: count 12,
	 * 80%, last practiced 20 days ago gives yellow, because 20 exceeds 14.
	 */
	private Color decideColor(ListMetaInformation ste){

		if(ste.getCount() >= 5 && 
			(!(ste.getPercentage() < 50.0)) &&
					differnceBetweenDates(ste.getLastpracticed(), new Date()) <= 30){

			if(ste.getCount() >= 10 && 
					(!(ste.getPercentage() < 75.0)) &&
							differnceBetweenDates(ste.getLastpracticed(), new Date()) <= 14){

				return Theme.getStatisticTableRowGreen();
			}

			return Theme.getStatisticTableRowYellow();
		}

		return Theme.getStatisticTableRowRed();
	}

	/**
	 * Builds midnight calendars from each date's year, month and day, so time of day is ignored
	 * and the identical getYear offset cancels out. The millisecond difference is then truncated
	 * to whole days, positive when d1 is earlier. Example: 23:00 yesterday to 01:00 today gives 1.
	 * A never-practiced date at time 0 yields a very large count, so that row stays red.
	 */
	private long differnceBetweenDates(Date d1, Date d2){
		
		GregorianCalendar date1 = new GregorianCalendar(d1.getYear(),d1.getMonth(),d1.getDate());
		GregorianCalendar date2 = new GregorianCalendar(d2.getYear(),d2.getMonth(),d2.getDate());

		long diffInMillis = date2.getTimeInMillis() - date1.getTimeInMillis();

		long diffInDays = diffInMillis / 1000 / 60 / 60 / 24;

		return diffInDays;

	}

	private class TableCellRenderer extends DefaultTableCellRenderer {


		private static final long serialVersionUID = 8771502807066566900L;

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// If reading the entry or setting fonts throws, the error goes to ErrorHandler and the
			// cell is still returned, just without the row color, so painting continues.
			try{
			if(StatisticsTableModel.PRACTICENOW != column &&
					StatisticsTableModel.RESET != column){
				cell.setFont(Fonts.getFontNormalSmaller());
			}else{
				// The two action columns get bold text so they read as buttons.
				cell.setFont(Fonts.getFontBoldSmaller());
			}

			// The renderer's row index is used directly as the model index; no row sorter is set
			// here, so view and model rows match.
			cell.setBackground(decideColor(tableModel.getEntry(row)));
			}catch (Exception e) {
				ErrorHandler.getInstance().addError(e);
			}


			return cell;
		}

	}


	public StatisticsTableModel getTableModel(){

		return tableModel;
	}

	public void mouseClicked(MouseEvent e) {

		if(e.getSource() == table){

			// The click has already moved the single selection to the clicked cell, so the
			// selected column tells which action to run.
			if(table.getSelectedColumn() == StatisticsTableModel.PRACTICENOW){

				ListMetaInformation ste = tableModel.getEntry(table.getSelectedRow());

				mother.getConfigPanel().setActiveVocabularyList(ste);

				// After the list is handed over, this window is hidden and
				// StatisticsPanel.destroyInstance is called.
				mother.getConfigPanel().changeSettingsWithoutReRun();
				mother.setVisible(false);
				StatisticsPanel.destroyInstance();
			}

			if(table.getSelectedColumn() == StatisticsTableModel.RESET){

				String s = Language.getInstance().getText(Language.GUI_STATISTICS_DO_YOU_WANT_TO_RESET1) + tableModel.getEntry(table.getSelectedRow()).getVocabularyListFileName() + Language.getInstance().getText(Language.GUI_STATISTICS_DO_YOU_WANT_TO_RESET2);

				Object[] options = {Language.getInstance().getText(Language.YES_UPPER_CASE),Language.getInstance().getText(Language.NO_UPPER_CASE)};
				// The dialog offers only Yes and No and returns the chosen index, so 0 means Yes;
				// closing the dialog returns -1 and nothing is reset.
				int n = JOptionPane.showOptionDialog(this, s,
						Language.getInstance().getText(Language.GUI_STATISTICS_DO_YOU_WANT_TO_RESET_HEADER),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);

				if(n == 0){

					MetaDataAndStatistics.getInstance().resetEntry(tableModel.getEntry(table.getSelectedRow()).getVocabularyListFileName());
					// Only notifies the table; the row list is not rebuilt through
					// updateDataVector, so cells are redrawn from the same record objects.
					tableModel.fireTableDataChanged();
				}
			}
		}
	}


	/**
	 * Only clicks are handled; the other mouse callbacks are required by MouseListener.
	 */
	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

}
