package nl.gallafen.train.model;

import nl.gallafen.train.listener2.PartListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the depots and tells its listeners when an entry attaches, detaches or changes.
 */
public interface DepotSource {

	/**
	 * The source of a layout that holds no depots: it has no changes to tell.
	 */
	DepotSource NONE = new DepotSource() {
		@Override
		public void addListener(PartListener<Depot, DepotEntry, DepotUpdate> listener) {
		}

		@Override
		public void removeListener(PartListener<Depot, DepotEntry, DepotUpdate> listener) {
		}

		@Override
		public ImmutableList getItems() {
			return ImmutableList.empty();
		}
	};

	void addListener(PartListener<Depot, DepotEntry, DepotUpdate> listener);

	void removeListener(PartListener<Depot, DepotEntry, DepotUpdate> listener);

	ImmutableList getItems();
}
