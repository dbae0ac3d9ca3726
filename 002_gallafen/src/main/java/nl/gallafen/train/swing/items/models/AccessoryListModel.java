package nl.gallafen.train.swing.items.models;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.swing.list.ItemListModel;

/**
 * The accessories an editor offers to choose from; the editor fills it from the accessories of the
 * layout and empties it when it lets go of its item.
 */
public final class AccessoryListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Told when a reading or state report arrives for one of the listed accessories.
	 */
	public interface ReadingListener {

		/**
		 * @param item    the accessory the report is for
		 * @param address the address that was read
		 * @param value   the value read
		 */
		void readingReported(Object item, int address, int value);
	}

	/** Listeners told of reports on the listed accessories. */
	private final List<ReadingListener> readingListeners = new ArrayList<>();

	/**
	 * @param listener told of each reading reported on a listed accessory
	 */
	public void addReadingListener(final ReadingListener listener) {

		readingListeners.add(listener);
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}

	/**
	 * Empties the list when the editor closes.
	 */
	public void dispose() {

		clearItems();
		readingListeners.clear();
	}
}
