package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;

/**
 * Overriden event handler to receive selection and release locks on an accessory.
 */
class RouteFeedbackListener extends AbstractLocoListener
{
	/**
	 * Target actionsequence to be notified.
	 */
	final TrackRoute trackRoute;
	
	/**
	 * Create and store a new track route handler.
	 * @param trackRoute the track route.
	 */
	RouteFeedbackListener(TrackRoute trackRoute)
	{
		this.trackRoute = trackRoute;
	}

	@Override
	public void onAccessoryReleased(Signal object)
	{
		trackRoute.onAccessoryReleased(object);
	}
	
	@Override
	public void onAccessoryUpdated(Signal object, ObjectProperty property, Object value)
	{
		// Only interested in selection of the accessory.
		if(property.isTypeEnumerated())
			trackRoute.onAccessoryActivated(object);
	}

	@Override
	public void onEventWith(Configurable2 object, Property property, Object value)
	{
		 // Both casts throw if the event carries another type.
		 onAccessoryUpdated((Signal)object, (ObjectProperty)property, value);
	}

	@Override
	public void onEvent(Configurable2 object)
	{
		 // A generic event is handled as a release. The object must be a Signal.
		 onAccessoryReleased((Signal)object);
	}
}
