package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the rows of the block trains table.
 */
class GridPanel extends ObjectTableModel<TrainRow> {

	private static final long serialVersionUID = -2893866843329238288L;

	public GridPanel() {
	}

	/**
	 * Removes all rows.
	 */
	public void clear() {
		clearAll();
	}

	/**
	 * @return the rows, in display order
	 */
	public ImmutableList<TrainRow> getRows() {
		return readOnlyView();
	}

	/**
	 * Replaces all rows.
	 */
	public void setRows(ImmutableList<TrainRow> rows) {
		addAll(rows);
		notifyChanged();
	}

	/**
	 * Removes the row at the given index.
	 *
	 * @return the row removed
	 */
	public TrainRow remove(int index) {
		return removeAt(index);
	}

	/**
	 * Exchanges two rows.
	 */
	public void swap(int first, int second) {
		final TrainRow row = getRow(first);
		setRow(first, getRow(second));
		setRow(second, row);
		fireTableRowsUpdated(Math.min(first, second), Math.max(first, second));
		notifyChanged();
	}

	/**
	 * Sets the listener that is told of each change of the rows.
	 */
	public void addChangeListener(ChangeListener listener) {
		setChangeListener(listener);
	}

}
