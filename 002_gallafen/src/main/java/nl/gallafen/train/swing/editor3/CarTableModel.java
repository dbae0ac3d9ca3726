package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the CarRow objects of the lane car table.
 */
final class CarTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	public ImmutableList<CarRow> getRows() {
		final List<CarRow> rows = new ArrayList<>();
		for (int i = 0; i < getItemCount(); i++) {
			rows.add((CarRow) getItem(i));
		}
		return ImmutableList.copyOfList(rows);
	}

	public void setRows(final Collection rows) {
		setItems(rows);
	}

	public int size() {
		return getItemCount();
	}

	public Object getRow(final int index) {
		return getItem(index);
	}

	public void insertRow(final int index, final CarRow row) {
		insertItem(index, row);
	}

	public void removeRow(final int index) {
		removeItemAt(index);
	}

	/**
	 * Swaps two neighbouring rows.
	 */
	public void swap(final int first, final int second) {
		moveItem(first, second);
	}

	public void sort(final Comparator<CarRow> comparator) {
		sortItems(comparator);
	}

	public void clear() {
		clearItems();
	}

	public void addChangeListener(final ChangeListener listener) {
		addTableModelListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}
}
