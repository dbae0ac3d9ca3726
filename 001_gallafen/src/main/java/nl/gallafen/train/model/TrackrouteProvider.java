package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ZoneListener;
import nl.gallafen.util.ImmutableList;

/**
 * Provides track routes and tells its listeners when links are attached, detached or changed.
 */
public interface TrackrouteProvider extends ItemRegistry<ZoneListener> {

	ImmutableList getTrackroutes();

	void addListener(ZoneListener listener);

	void removeListener(ZoneListener listener);

	/**
	 * Adds a track route; the listeners are told.
	 */
	void add(Link link);

	/**
	 * @return the track routes, as {@link #getTrackroutes()}.
	 */
	@Override
	default ImmutableList getAllItems() {
		return getTrackroutes();
	}

	@Override
	default boolean tryAdd(Item2 item) {
		if (item instanceof Link) {
			add((Link) item);
			return true;
		}
		return false;
	}
}
