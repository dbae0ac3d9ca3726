/*
 * Reports to the owner the index of a row each time the table model updates exactly one row.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SingleRowChangeListener implements TableModelListener {

	final private TrainSwingOwner owner;

	SingleRowChangeListener(final TrainSwingOwner owner) {
		this.owner = owner;
	}

	@Override
	public void tableChanged(final TableModelEvent event) {
		// Inserts, deletes and updates that span more than one row are ignored.
		if ((event.getType() == TableModelEvent.UPDATE)
				&& (event.getFirstRow() == event.getLastRow())) {
			owner.onRowChanged(event.getFirstRow());
		}
	}
}
