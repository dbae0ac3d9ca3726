package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a route table up to date with the routes of a factory.
 */
public class TrackRouteAdapter extends RowAdapter implements ScheduleListener {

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

	@Override
	public void onScheduleStart(RouteFactory track, SwitchingRoute schedule) {
		onAdded(track, schedule);
	}

	@Override
	public void onScheduleEnd(RouteFactory track, SwitchingRoute schedule) {
		onRemoved(track, schedule);
	}

	@Override
	public void onScheduleReset(RouteFactory track) {
		onCleared(track);
	}

	@Override
	public void onScheduleEvent(RouteFactory track, SwitchingRoute schedule, RouteProperty property, Object value) {
		onChanged(track, schedule, property);
	}
}
