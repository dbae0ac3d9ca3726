package nl.gallafen.train.events;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.util.ImmutableList;

/**
 * Callbacks raised by a ProjectStore; the first argument is always the store that changed.
 */
public interface ProjectStoreListener extends Listener {
	/**
	 * A location of the store was opened.
	 */
	void onStationVisit(ProjectStore store, FileLocation location);

	/**
	 * The configuration of the store was replaced under the given name.
	 */
	void onStationName(ProjectStore store, String name);

	/**
	 * The entries of a location were replaced.
	 */
	void onStationRoute(ProjectStore store, FileLocation location, ImmutableList entries);

	/**
	 * A value was stored for a location.
	 */
	void onStationDetail(ProjectStore store, FileLocation location, Object value);

	/**
	 * A location of the store was reset.
	 */
	void onStationLeave(ProjectStore store, FileLocation location);
}
