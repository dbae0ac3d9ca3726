package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.StationBlock;

/**
 * Table model for station blocks.
 */
public final class ItemTableModel4 extends ListTableModel {

	/** serialVersionUID */
  private static final long serialVersionUID = -7887115740955236050L;

	/**
	 * Add a row at the end.
	 *
	 * @param value
	 *            Value to add.
	 */
	public void addItem(final StationBlock value) {
		// Appending is an insert at index size(), which the bounds check accepts.
		insertItem(getItemCount(), value);
	}

	/**
	 * Insert a row.
	 *
	 * @param index
	 *            The index to insert.
	 * @param value
	 *            the value to add.
	 */
	public void insertItem(final int index, final StationBlock value) {
		// An index outside 0..size() is ignored without any error; size() itself appends.
		if ((index >= 0) && (index <= getItemCount())) {
			addItem(index, value);
			// Listeners only learn of the new row through this event, so it must follow the
			// insert.
			fireTableRowsInserted(index, index);
		}
	}
  
}
