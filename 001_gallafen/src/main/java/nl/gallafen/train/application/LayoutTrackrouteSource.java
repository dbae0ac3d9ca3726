package nl.gallafen.train.application;

import java.util.function.Supplier;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.TrackrouteSource;
import nl.gallafen.train.swing.edt.WagonDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The track routes of the running layout as the views list them, read from its route list each
 * time. Without a running layout there are none.
 */
final class LayoutTrackrouteSource implements TrackrouteSource
{
	private final Supplier<RouteFactory> routes;

	LayoutTrackrouteSource(Supplier<RouteFactory> routes)
	{
		this.routes = routes;
	}

	@Override
	public ImmutableList getItems()
	{
		return LayoutTrains.copy(routes.get());
	}

	/**
	 * The listener is told by the running layout's route list.
	 */
	@Override
	public void addListener(WagonDispatch listener)
	{
		RouteFactory factory = routes.get();
		if (factory != null)
		{
			factory.addListener(listener);
		}
	}

	@Override
	public void removeListener(WagonDispatch listener)
	{
		RouteFactory factory = routes.get();
		if (factory != null)
		{
			factory.removeListener(listener);
		}
	}
}
