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
	 * @param listener no longer told of readings
	 */
	public void removeReadingListener(final ReadingListener listener) {

		readingListeners.remove(listener);
	}

	/**
	 * A reading or state report arrived for an accessory: its row is shown again and the
	 * reading listeners are told. Reports on accessories that aren't listed are passed over.
	 * @param item    the accessory the report is for
	 * @param address the address that was read
	 * @param value   the value read
	 */
	public void reportReading(final Object item, final int address, final int value) {

		final int index = items.indexOf(item);

		if (index < 0)
			return;
		fireContentsChanged(this, index, index);
		for (final ReadingListener listener : new ArrayList<>(readingListeners))
			listener.readingReported(item, address, value);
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
