package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.Comparator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;

/**
 * Table model of a {@link PointTablePanel}, one PositionedRef per row.
 */
final class PointTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	final PointTablePanel owner;

	PointTableModel(final PointTablePanel owner) {
		this.owner = owner;
	}

	public void clearRows() {
		clearItems();
	}

	public void clear() {
		clearItems();
	}

	public int size() {
		return countItems();
	}

	public Object get(final int index) {
		return getItem(index);
	}

	public void set(final int index, final Object row) {
		setItem(index, row);
		fireTableRowsUpdated(index, index);
	}

	public void insert(final int index, final Object row) {
		insertItem(index, row);
	}

	public void remove(final int index) {
		removeItemAt(index);
	}

	public void swap(final int first, final int second) {
		final Object row = getItem(first);
		setItem(first, getItem(second));
		setItem(second, row);
		fireTableDataChanged();
	}

	public void sort(final Comparator comparator) {
		sortItems(comparator);
	}

	public void setAll(final Collection rows) {
		setItems(rows);
	}

	/**
	 * Adds the rows, in table order, to the target.
	 */
	public void copyTo(final Collection target) {
		for (int i = 0; i < countItems(); i++) {
			target.add(getItem(i));
		}
	}

	/**
	 * Tells the listener of every change of the table.
	 */
	public void addChangeListener(final ChangeListener listener) {
		addTableModelListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}
}
