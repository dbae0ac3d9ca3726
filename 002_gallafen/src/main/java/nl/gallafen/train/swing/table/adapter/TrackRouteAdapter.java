package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a route table up to date with the routes of a factory.
 */
public class TrackRouteAdapter extends RowAdapter<RouteFactory, SwitchingRoute> implements ScheduleListener {

	public TrackRouteAdapter(AbstractTableModel2 table) {
		super(table);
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
