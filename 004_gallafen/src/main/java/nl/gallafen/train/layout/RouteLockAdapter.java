package nl.gallafen.train.layout;

import nl.gallafen.train.model.RouteItemRule;

/**
 * Overridden processor to retrieve the locking timer and storage of the route status.
 */
class RouteLockAdapter extends RouteItemRule
{
	/**
	 * Reference to the track route, to be notified.
	 */
	final TrackRoute trackRoute;
	
	RouteLockAdapter(TrackRoute trackRoute)
	{
		this.trackRoute = trackRoute;
	}

	/**
	 * Query the latest value in the lock timer.
	 */
	@Override
	protected int getDefaultDelay()
	{
		// Reads the route's current value on every call instead of caching it.
		return trackRoute.getRhythm();
	}
	
	/**
	 * Notify the route whether it should be set in case of a time out.
	 */
	@Override
	protected boolean allowsOverride()
	{
		// Same approach: the setting is read from the route each time.
		return trackRoute.isSetAlways();
	}
}
