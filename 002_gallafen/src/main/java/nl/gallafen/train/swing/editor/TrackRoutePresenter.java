/*
 * Lets TrackRouteAdapter update first for each RouteFactory event, then tells the
 * TrackRouteEditor. An added or removed route is passed on with the route, and a clear triggers
 * onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.table.adapter.TrackRouteAdapter;
import nl.gallafen.train.swing.table.model.RouteTable;

class TrackRoutePresenter extends TrackRouteAdapter {
	final TrackRouteEditor editor;

	TrackRoutePresenter(final TrackRouteEditor e, final RouteTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final RouteFactory m, final SwitchingRoute r) {
		super.onAdded(m, r);

		editor.onItemAdded(r);
	}

	@Override
	protected void onRemoved(final RouteFactory m, final SwitchingRoute r) {
		super.onRemoved(m, r);

		editor.onItemRemoved(r);
	}

	@Override
	protected void onCleared(final RouteFactory m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
