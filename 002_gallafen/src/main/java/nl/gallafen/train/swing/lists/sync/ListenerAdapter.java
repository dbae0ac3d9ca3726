package nl.gallafen.train.swing.lists.sync;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.lists.model.FilteredList;

/**
 * Keeps a filtered list in step with the items of the collection it listens to.
 */
public class ListenerAdapter implements Listener {

	private final FilteredList items;

	public ListenerAdapter(FilteredList items) {
		this.items = items;
	}

	public FilteredList getItems() {
		return items;
	}

	public void update(Collection elements) {
		items.setItems(elements);
	}
}
