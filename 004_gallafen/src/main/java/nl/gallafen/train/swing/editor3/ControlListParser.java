package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.swing.table.Column;

/**
 * Table model of the feedback entries of a feedback panel: one entry a row, one column object a
 * column. An edit replaces the entry of its row with the one the column makes, and is reported to
 * the change listeners.
 */
final class ControlListParser extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	final FeedbackPanel owner;

	private final List<Column> columns = new ArrayList<Column>();
	private final List rows = new ArrayList();
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	ControlListParser(FeedbackPanel owner) {
		this.owner = owner;
	}

	public void addColumn(Column column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}

	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getName();
	}

	@Override
	public Class getColumnClass(int column) {
		return columns.get(column).getValueClass();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int size() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		return columns.get(column).getValue(rows.get(row));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return columns.get(column).isEditable(rows.get(row));
	}

	/**
	 * The column makes the new entry; a column that makes none leaves the row as it is.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Object entry = columns.get(column).convertValue(rows.get(row), value);
		if (entry != null) {
			setRow(row, entry);
			owner.syncSelection();
		}
	}

	public Object getRow(int row) {
		return rows.get(row);
	}

	public void setRow(int row, Object entry) {
		rows.set(row, entry);
		fireTableRowsUpdated(row, row);
		fireChanged();
	}

	/**
	 * A copy of the entries, in table order.
	 */
	public List getRows() {
		return new ArrayList(rows);
	}

	public void copyRowsTo(Collection target) {
		target.addAll(rows);
	}

	public void setRows(Collection entries) {
		rows.clear();
		if (entries != null) {
			rows.addAll(entries);
		}
		fireTableDataChanged();
		fireChanged();
	}

	public void insertRow(int row, Object entry) {
		rows.add(row, entry);
		fireTableRowsInserted(row, row);
		fireChanged();
	}

	public void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
		fireChanged();
	}

	public void moveRow(int from, int to) {
		rows.add(to, rows.remove(from));
		fireTableDataChanged();
		fireChanged();
	}

	public void sortRows(Comparator comparator) {
		Collections.sort(rows, comparator);
		fireTableDataChanged();
		fireChanged();
	}
}
