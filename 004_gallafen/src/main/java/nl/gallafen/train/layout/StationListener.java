package nl.gallafen.train.layout;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;

/**
 * Listener that receives events when one of the routes of a station is removed.
 */
class StationListener extends TrackAdapter
{
	/**
	 * Reference to the station to be notified.
	 */
	final Station2 station;

	/**
	 * Initiate the listener by setting a reference to the station.
	 * @param station the station.
	 */
	StationListener(Station2 station)
	{
		this.station = station;
	}
	
	/**
	 * Handle routes being removed.
	 * @param route the route being removed.
	 */
	@Override
	public void onRouteVisited(LayoutBlock route)
	{
		// Forwards to the station, which removes the matching blocks.
		station.onTrackEvent(route);
	}

	@Override
	public void onEvent(Configurable2 object)
	{
		 // Generic events are treated as route removals. The object must be an Item, or the cast
		 // throws.
		 onRouteVisited((LayoutBlock)object);
	}
}
