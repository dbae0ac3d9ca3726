package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ZoneListener;
import nl.gallafen.util.ImmutableList;

/**
 * Provides track routes and tells its listeners when links are attached, detached or changed.
 */
public interface TrackrouteProvider {

	ImmutableList getTrackroutes();

	void addListener(ZoneListener listener);

	void removeListener(ZoneListener listener);
}
