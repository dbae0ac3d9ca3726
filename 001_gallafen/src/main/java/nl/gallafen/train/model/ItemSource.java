package nl.gallafen.train.model;

import nl.gallafen.train.listener2.EntryListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the platforms and tells its listeners when an entry enters, leaves or changes.
 */
public interface ItemSource {

	/**
	 * The source of a layout that holds no platforms: it has no changes to tell.
	 */
	ItemSource NONE = new ItemSource() {
		@Override
		public void addListener(EntryListener<ItemSource, PlatformEntry, PlatformUpdate> listener) {
		}

		@Override
		public void removeListener(EntryListener<ItemSource, PlatformEntry, PlatformUpdate> listener) {
		}

		@Override
		public ImmutableList getItems() {
			return ImmutableList.empty();
		}
	};

	void addListener(EntryListener<ItemSource, PlatformEntry, PlatformUpdate> listener);

	void removeListener(EntryListener<ItemSource, PlatformEntry, PlatformUpdate> listener);

	ImmutableList getItems();
}
