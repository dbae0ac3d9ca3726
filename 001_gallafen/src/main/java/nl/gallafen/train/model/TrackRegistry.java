package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The feedback tracks of the layout that the feedback table lists and edits, each a location.
 */
public interface TrackRegistry extends ItemRegistry<Listener> {

	/**
	 * Creates a location with the name and description and adds it.
	 */
	Location createLocation(String name, String description);
}
