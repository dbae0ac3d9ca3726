package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.util.ResourceItem;

/**
 * Keeps the car route table of an editor up to date with the car routes of a layout.
 */
public class CarRouteAdapter extends RowAdapter {

	public CarRouteAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(ResourceItem route) {
		addRow(route);
	}

	protected void onRemoved(ResourceItem route) {
		removeRow(route);
	}

	/**
	 * The new value is not passed on; the table reads it from the car route.
	 */
	protected void onChanged(ResourceItem route, Object property) {
		updateRow(route, property);
	}
}
