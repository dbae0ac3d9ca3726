package nl.gallafen.train.swing.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.swing.table.Column;

/**
 * Table model of a list of rows, one object each; the columns are added by the editor and give
 * the cell values of a row.
 */
public class ObjectTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Column> columns = new ArrayList<>();

	private final List<Object> rows = new ArrayList<>();

	public void addColumn(Column column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int index) {
		return columns.get(index).getName();
	}

	@Override
	public Class<?> getColumnClass(int index) {
		return columns.get(index).getValueClass();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getValueAt(int row, int index) {
		return columns.get(index).getValue(rows.get(row));
	}

	public int size() {
		return rows.size();
	}

	public Object get(int row) {
		return rows.get(row);
	}

	/**
	 * Shows the given rows in place of the current ones.
	 */
	public void setAll(Iterable items) {
		rows.clear();
		for (Object item : items) {
			rows.add(item);
		}
		fireTableDataChanged();
	}

	public void add(Object row) {
		rows.add(row);
		int index = rows.size() - 1;
		fireTableRowsInserted(index, index);
	}

	public void set(int index, Object row) {
		rows.set(index, row);
		fireTableRowsUpdated(index, index);
	}

	public void remove(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Replaces the first row that is the old object, compared by identity.
	 *
	 * @return false when no row is the old object
	 */
	public boolean replace(Object oldRow, Object newRow) {
		for (int index = 0; index < rows.size(); index++) {
			if (rows.get(index) == oldRow) {
				set(index, newRow);
				return true;
			}
		}
		return false;
	}

	public void clear() {
		if (!rows.isEmpty()) {
			int last = rows.size() - 1;
			rows.clear();
			fireTableRowsDeleted(0, last);
		}
	}
}
