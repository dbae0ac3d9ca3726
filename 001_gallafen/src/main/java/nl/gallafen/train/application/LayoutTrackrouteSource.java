package nl.gallafen.train.application;

import java.util.function.Supplier;

import nl.gallafen.train.model.TrackrouteSource;
import nl.gallafen.train.swing.edt.WagonDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The track routes of the running layout as the views list them, read from its route list each
 * time. Without a running layout there are none.
 */
final class LayoutTrackrouteSource implements TrackrouteSource
{
	private final Supplier<Iterable<?>> routes;

	LayoutTrackrouteSource(Supplier<Iterable<?>> routes)
	{
		this.routes = routes;
	}

	@Override
	public ImmutableList getItems()
	{
		return LayoutTrains.copy(routes.get());
	}

	/**
	 * The layout's route list takes only listeners of its own kind, which a wagon dispatch is not,
	 * so the views read the track routes again when they are bound.
	 */
	@Override
	public void addListener(WagonDispatch listener)
	{
	}

	@Override
	public void removeListener(WagonDispatch listener)
	{
	}
}
