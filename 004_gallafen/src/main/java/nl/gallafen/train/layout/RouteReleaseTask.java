package nl.gallafen.train.layout;

/**
 * Runnable command to be dispatched at a later point in time to release all the items to their preferred values.
 */
class RouteReleaseTask implements Runnable
{
	/**
	 * Stored reference to the track route to be executed.
	 */
	final TrackRoute trackRoute;
	
	/**
	 * Create a new scheduled task reference.
	 * @param trackRoute the actionsequence to be handled.
	 */
	RouteReleaseTask(TrackRoute trackRoute)
	{
		this.trackRoute = trackRoute;
	}
	
	public void run()
	{
		// Runs after the release delay and sends every item that is still locked back through
		// refresh.
		trackRoute.releaseAllItems();
	}
}
