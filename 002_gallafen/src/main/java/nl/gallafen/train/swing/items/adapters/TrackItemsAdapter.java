package nl.gallafen.train.swing.items.adapters;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.items.models.TrackListModel;

/**
 * Keeps a TrackListModel in step with the items of the collection it listens to.
 */
public class TrackItemsAdapter implements Listener {

	private final TrackListModel items;

	public TrackItemsAdapter(TrackListModel items) {
		this.items = items;
	}

	public TrackListModel getItems() {
		return items;
	}

	public void update(Collection elements) {
		items.setItems(elements);
	}
}
