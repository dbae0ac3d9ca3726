package nl.gallafen.train.swing.items.adapters;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.items.models.ItemListModel;

/**
 * Keeps a ItemListModel in step with the items of the collection it listens to.
 */
public class ItemAdapter implements Listener {

	private final ItemListModel items;

	public ItemAdapter(ItemListModel items) {
		this.items = items;
	}

	public ItemListModel getItems() {
		return items;
	}

	public void update(Collection elements) {
		items.setItems(elements);
	}
}
