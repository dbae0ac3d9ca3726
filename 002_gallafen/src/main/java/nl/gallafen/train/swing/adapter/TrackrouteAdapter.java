package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.table.adapter.RowAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a route table in step with the routes of a factory.
 */
public class TrackrouteAdapter extends RowAdapter implements ScheduleListener {

	public TrackrouteAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onScheduleStart(RouteFactory track, SwitchingRoute schedule) {
		addRow(schedule);
	}

	@Override
	public void onScheduleEnd(RouteFactory track, SwitchingRoute schedule) {
		removeRow(schedule);
	}

	@Override
	public void onScheduleReset(RouteFactory track) {
		reloadRows(track);
	}

	/**
	 * The new value is not passed on; the table reads it from the route.
	 */
	@Override
	public void onScheduleEvent(RouteFactory track, SwitchingRoute schedule, RouteProperty property, Object value) {
		updateRow(schedule, property);
	}
}
