package nl.gallafen.train.swing.editor3;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of an object table: a row for every visible row of the panel and a column for
 * every column it registered. Each cell holds the row itself, so that the renderer registered
 * for the row class draws it through the column's renderer.
 */
final class ItemTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final ObjectTablePanel panel;
	private final Class rowClass;

	ItemTableModelAdapter(ObjectTablePanel panel, Class rowClass) {
		this.panel = panel;
		this.rowClass = rowClass;
	}

	/**
	 * @return the class the cells of every column are given as
	 */
	Class<?> getRowClass() {
		return this.rowClass;
	}

	@Override
	public int getRowCount() {
		return this.panel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return this.panel.getColumnSpecCount();
	}

	@Override
	public String getColumnName(int column) {
		return this.panel.getColumnRenderer(column).getTitle();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return this.rowClass;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return this.panel.getRowAt(row);
	}
}
