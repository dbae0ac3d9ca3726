package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the PlatformEntry items on the event dispatch thread.
 */
public interface PlatformEntryHandler {

	void onEvent(PlatformEntry entry);

	void onStatus(PlatformEntry entry);

	/**
	 * The initial load, with all entries of the platform.
	 */
	void onEnter(ImmutableList entries);

	void onChange(ItemSource host, PlatformEntry entry, PlatformUpdate update);
}
