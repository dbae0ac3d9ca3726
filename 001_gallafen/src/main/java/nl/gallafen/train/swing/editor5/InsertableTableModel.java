package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.train.model.TrainRow;

/**
 * Internal TableModel that can "add" an Object.
 */
public final class InsertableTableModel extends ObjectTableModel {

	private static final long serialVersionUID = -7887115740955236050L;

	/**
	 * Append an Object.
	 * 
	 * @param e
	 *            the Object.
	 */
	public void addRow(final TrainRow e) {
		// Inserting at the current row count appends at the end.
		insertRow(countRows(), e);
	}

	/**
	 * Insert an Object before a certain index
	 * 
	 * @param i
	 *            the index (Object will follow).
	 * @param e
	 *            the Object.
	 */
	public void insertRow(final int i, final TrainRow e) {
		// Valid positions run from 0 to countRows() inclusive; any other index is ignored
		// silently, with no event fired.
		if ((i >= 0) && (i <= countRows())) {
			insert(i, e);
			fireTableRowsInserted(i, i);
		}
	}

}
