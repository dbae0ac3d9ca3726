package nl.gallafen.train.events;

import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.model.State;

/**
 * Callbacks of an accessory store: a colour or aspect of one index changed, or the index as a
 * whole changed.
 */
public interface SegmentListener {
	void onSegment(AccessoryStore store, int index, State state);

	void onSegmentChanged(AccessoryStore store, int index);
}
