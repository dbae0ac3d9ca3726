/*
 * Read-only Swing table model whose shape comes from an AbstractTrainTablePanel. Column count and
 * titles come from the panel's columns, and the row count comes from its visible count.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.table.AbstractTableModel;

final class EntryTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -8841847673240283812L;

	final AbstractTrainTablePanel source;

	/**
	 * Every column index gets this one class from getColumnClass.
	 */
	private final Class columnClass;

	public EntryTableModel(AbstractTrainTablePanel table, Class columnClass) {
		super();
		source = table;
		this.columnClass = columnClass;
	}
	
	public Class getColumnType() {
		return columnClass;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return columnClass;
	}

	public int getColumnCount() {
		return source.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return source.getColumnAt(column).getTitle();
	}

	public int getRowCount() {
		return source.getVisibleCount();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	public Throttle getEntry(int row, int column) {
		return this.source.getRowObject(row);
	}

	/**
	 * Each column of a row yields the same row object, because the column index is ignored.
	 */
	public Object getValueAt(int rowIndex, int column) {
		return getEntry(rowIndex, column);
	}
	

}
