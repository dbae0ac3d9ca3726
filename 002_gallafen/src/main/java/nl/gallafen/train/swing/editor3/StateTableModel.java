package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of a state table: one row for each state, the columns added by the panel that
 * shows it.
 */
public final class StateTableModel extends RowTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Object> rows = new ArrayList<>();

	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	private final ChangeEvent event = new ChangeEvent(this);

	@Override
	protected int countRows() {
		return rows.size();
	}

	@Override
	public Object getRow(int rowIndex) {
		return rows.get(rowIndex);
	}

	/**
	 * Replaces the row and tells the table and the listeners.
	 */
	@Override
	public void setRow(int rowIndex, Object row) {
		rows.set(rowIndex, row);
		fireTableRowsUpdated(rowIndex, rowIndex);
		notifyChanged();
	}

	/**
	 * Exchanges two rows.
	 */
	public void swapRows(int first, int second) {
		Object row = rows.get(first);
		rows.set(first, rows.get(second));
		rows.set(second, row);
		fireTableRowsUpdated(Math.min(first, second), Math.max(first, second));
		notifyChanged();
	}

	/**
	 * The rows, in table order.
	 */
	public ImmutableList getValues() {
		return ImmutableList.copyOfList(rows);
	}

	/**
	 * Replaces all rows.
	 */
	public void setValues(Iterable<?> values) {
		rows.clear();
		for (Object value : values) {
			rows.add(value);
		}
		fireTableDataChanged();
	}

	/**
	 * The same as {@link #setValues(Iterable)}.
	 */
	public void setRows(Iterable<?> values) {
		setValues(values);
	}

	/**
	 * Removes the last output columns.
	 */
	public void removeColumns(int count) {
		removeLastColumns(count);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}
}
