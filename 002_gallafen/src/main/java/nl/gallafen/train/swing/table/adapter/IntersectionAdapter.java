package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps an intersection table up to date with the intersections of a collection.
 */
public class IntersectionAdapter extends RowAdapter {

	public IntersectionAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(ControlCollection model, Intersection item) {
		addRow(item);
	}

	protected void onRemoved(ControlCollection model, Intersection item) {
		removeRow(item);
	}

	protected void onCleared(ControlCollection model) {
		reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(ControlCollection model, Intersection item, Object property) {
		updateRow(item, property);
	}
}
