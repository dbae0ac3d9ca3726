package nl.gallafen.train.swing.items.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * List of items to choose from that offers only the items its filter accepts; without a filter
 * every item is offered.
 */
public class ItemModel extends ChoiceModel {

	private static final long serialVersionUID = 1L;

	private final List all = new ArrayList();
	private ItemFilter filter;

	public void setFilter(ItemFilter filter) {
		this.filter = filter;
		refilter();
	}

	private boolean accepts(Object item) {
		return filter == null || filter.acceptsItem((Configurable2) item);
	}

	/**
	 * Offers again the items the filter accepts now.
	 */
	public void refilter() {
		if (filter != null) {
			filter.update();
		}
		List accepted = new ArrayList();
		for (Iterator i = all.iterator(); i.hasNext();) {
			Object item = i.next();
			if (accepts(item)) {
				accepted.add(item);
			}
		}
		List kept = new ArrayList(all);
		super.setItems(accepted);
		all.clear();
		all.addAll(kept);
	}

	@Override
	public void setItems(Collection items) {
		all.clear();
		if (items != null) {
			all.addAll(items);
		}
		refilter();
	}

	@Override
	public void clear() {
		all.clear();
		super.clear();
	}

	@Override
	public void elementAdded(Object item) {
		all.add(item);
		if (accepts(item)) {
			super.elementAdded(item);
		}
	}

	@Override
	public void elementRemoved(Object item) {
		all.remove(item);
		super.elementRemoved(item);
	}

	/**
	 * A change of a property the filter looks at may add or remove the item.
	 */
	public void elementChanged(Object item, Property property) {
		if (filter != null && filter.acceptsItem(property)) {
			refilter();
		} else {
			elementChanged(item);
		}
	}
}
