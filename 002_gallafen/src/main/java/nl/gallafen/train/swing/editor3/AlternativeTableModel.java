package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.Messages;

/**
 * Table model of the alternatives of a route step, each with the side it is taken from; the side
 * is the last column.
 */
abstract class AlternativeTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnKeys;

	protected final List<T> alternatives = new ArrayList<>();

	AlternativeTableModel(final String... columnKeys) {
		this.columnKeys = columnKeys;
	}

	@Override
	public int getColumnCount() {
		return columnKeys.length;
	}

	@Override
	public String getColumnName(final int index) {
		return Messages.get(columnKeys[index]);
	}

	@Override
	public Class<?> getColumnClass(final int index) {
		return index == columnKeys.length - 1 ? TrackSide.class : Object.class;
	}

	@Override
	public int getRowCount() {
		return alternatives.size();
	}

	public int size() {
		return alternatives.size();
	}

	public T get(final int row) {
		return alternatives.get(row);
	}

	public void setAll(final Iterable<T> items) {
		alternatives.clear();
		for (final T item : items) {
			alternatives.add(item);
		}
		fireTableDataChanged();
	}

	public void add(final T alternative) {
		alternatives.add(alternative);
		final int row = alternatives.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void set(final int row, final T alternative) {
		alternatives.set(row, alternative);
		fireTableRowsUpdated(row, row);
	}

	public void remove(final int row) {
		alternatives.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void clear() {
		if (!alternatives.isEmpty()) {
			final int last = alternatives.size() - 1;
			alternatives.clear();
			fireTableRowsDeleted(0, last);
		}
	}
}
