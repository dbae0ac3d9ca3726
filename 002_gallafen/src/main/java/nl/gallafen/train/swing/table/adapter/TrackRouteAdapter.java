package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a route table up to date with the routes of a factory.
 */
public class TrackRouteAdapter extends RowAdapter {

	public TrackRouteAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(RouteFactory model, SwitchingRoute item) {
		addRow(item);
	}

	protected void onRemoved(RouteFactory model, SwitchingRoute item) {
		removeRow(item);
	}

	protected void onCleared(RouteFactory model) {
		reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(RouteFactory model, SwitchingRoute item, Object property) {
		updateRow(item, property);
	}
}
