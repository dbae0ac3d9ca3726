package nl.gallafen.train.swing.items.adapters;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.items.models.RelayItemsModel;

/**
 * Keeps a RelayItemsModel in step with the items of the collection it listens to.
 */
public class RelayItemsAdapter implements Listener {

	private final RelayItemsModel items;

	public RelayItemsAdapter(RelayItemsModel items) {
		this.items = items;
	}

	public RelayItemsModel getItems() {
		return items;
	}

	public void update(Collection elements) {
		items.setItems(elements);
	}
}
