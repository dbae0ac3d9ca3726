package nl.gallafen.train.model;

import nl.gallafen.train.listener2.EntryListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the platforms and tells its listeners when an entry enters, leaves or changes.
 */
public interface ItemSource {

	void addListener(EntryListener<Platform, PlatformEntry, PlatformUpdate> listener);

	void removeListener(EntryListener<Platform, PlatformEntry, PlatformUpdate> listener);

	ImmutableList getItems();
}
