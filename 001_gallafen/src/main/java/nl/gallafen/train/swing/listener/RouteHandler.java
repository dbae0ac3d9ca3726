package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.TrackUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Route items on the event dispatch thread.
 */
public interface RouteHandler {

	void onRemoved(Route route);

	void onChanged(Route route);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(RouteTable provider, Route route, TrackUpdate update);
}
