package nl.gallafen.train.swing.listing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.listing.ItemModel;

/**
 * The items of a collection that the filter accepts, in their order; with no filter, all of them.
 */
@SuppressWarnings("rawtypes")
public final class ItemListModel extends AbstractListModel implements ItemModel {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	private ItemFilter filter;

	public void setFilter(ItemFilter filter) {
		this.filter = filter;
	}

	public ItemFilter getFilter() {
		return filter;
	}

	@Override
	public void setItems(Collection items) {
		clear();
		for (Object item : items) {
			if (filter == null || item instanceof Location && filter.accepts((Location) item)) {
				this.items.add(item);
			}
		}
		if (!this.items.isEmpty()) {
			fireIntervalAdded(this, 0, this.items.size() - 1);
		}
	}

	@Override
	public void clear() {
		final int size = items.size();
		if (size > 0) {
			items.clear();
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}
}
