package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Sensor;

/**
 * Listener that receives activation or release depending on the feedback accessory.
 */
class RouteStatusListener extends SwitchAdapter
{
	/**
	 * Reference to notify when the track event occurs (set or clear, depending on the situation.)
	 */
	final TrackRoute trackRoute;
	
	/**
	 * Create a new listener setting the source event parameters.
	 * @param trackRoute the source route.
	 */
	RouteStatusListener(TrackRoute trackRoute)
	{
		this.trackRoute = trackRoute;
	}

	@Override
	public void onSwitchDisabled(Sensor feedback, boolean released)
	{
		// Forwards feedback from the sensor with its released flag.
		trackRoute.onFeedback(feedback, released);
	}
	
	@Override
	public void onSwitchSelected(Sensor feedback)
	{
		trackRoute.clearTrack(feedback);
	}

	@Override
	public void onEvent(Configurable2 object)
	{
		// A generic event means the sensor was removed, so it is cleared from the route's feedback
		// settings.
		onSwitchSelected((Sensor)object);
	}
}
