package nl.gallafen.train.application;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.train.model.TrackRegistry;

/**
 * The feedback tracks of the layout of the service, in their order.
 */
final class LayoutTracks extends LayoutRegistry<Listener> implements TrackRegistry
{
	@Override
	public Location createLocation(String name, String description)
	{
		return new LocationItem(name, description);
	}
}
