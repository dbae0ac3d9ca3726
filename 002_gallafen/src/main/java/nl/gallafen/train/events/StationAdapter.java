package nl.gallafen.train.events;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.util.ImmutableList;

/**
 * No-op ProjectStoreListener so subclasses override only the store events they need.
 */
public abstract class StationAdapter implements
		ProjectStoreListener {
	public void onStationVisit(ProjectStore store, FileLocation location) {
	}

	public void onStationName(ProjectStore store, String name) {
	}

	public void onStationRoute(ProjectStore store, FileLocation location,
			ImmutableList entries) {
	}

	public void onStationDetail(ProjectStore store, FileLocation location,
			Object value) {
	}

	public void onStationLeave(ProjectStore store, FileLocation location) {
	}
}
