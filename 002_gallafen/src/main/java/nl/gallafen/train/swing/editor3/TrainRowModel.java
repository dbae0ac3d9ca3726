package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the PlacementState rows of the block train table.
 */
final class TrainRowModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	public ImmutableList<PlacementState> getRows() {
		final List<PlacementState> rows = new ArrayList<>();
		for (int i = 0; i < getItemCount(); i++) {
			rows.add((PlacementState) getItem(i));
		}
		return ImmutableList.copyOfList(rows);
	}

	public void setRows(final Collection rows) {
		setItems(rows);
	}

	public int size() {
		return getItemCount();
	}

	public int count() {
		return getItemCount();
	}

	public Object getRow(final int index) {
		return getItem(index);
	}

	/**
	 * @return whether the table has no rows yet, so that a new row is the first
	 */
	public boolean isFirstRow() {
		return getItemCount() == 0;
	}

	public void insertRow(final int index, final PlacementState row) {
		insertItem(index, row);
	}

	/**
	 * @return the row that was removed
	 */
	public Object removeRow(final int index) {
		final Object row = getItem(index);
		removeItemAt(index);
		return row;
	}

	public void moveRow(final int index, final int newIndex) {
		moveItem(index, newIndex);
	}

	/**
	 * Lets the action change each row, in the order of the table.
	 */
	public void apply(final ApplySpeedAction action) {
		for (int i = 0; i < getItemCount(); i++) {
			action.apply((PlacementState) getItem(i));
		}
		fireTableDataChanged();
	}

	public void clear() {
		clearItems();
	}

	public void addChangeListener(final ChangeListener listener) {
		addTableModelListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}
}
