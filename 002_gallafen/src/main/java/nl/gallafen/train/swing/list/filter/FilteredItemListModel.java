package nl.gallafen.train.swing.list.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import nl.gallafen.train.swing.list.ItemListModel;

/**
 * A list model that only shows the items that every one of its filters accepts.
 */
public class FilteredItemListModel extends ItemListModel {
	private static final long serialVersionUID = 1L;

	private final List<Predicate<Object>> filters = new ArrayList<>();

	public void addFilter(Predicate<Object> filter) {
		filters.add(filter);
	}

	private boolean accepts(Object item) {
		for (Predicate<Object> filter : filters) {
			if (!filter.test(item)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces all rows with the items of the collection that the filters accept, in its order.
	 */
	@Override
	public void setItems(Collection<?> values) {
		List<Object> accepted = new ArrayList<>();
		for (Object item : values) {
			if (accepts(item)) {
				accepted.add(item);
			}
		}
		super.setItems(accepted);
	}

	@Override
	public void addItem(Object item) {
		if (accepts(item)) {
			super.addItem(item);
		}
	}

	/**
	 * Shows the changed item, or adds or removes its row when the filters now judge it otherwise.
	 */
	@Override
	public void itemChanged(Object item) {
		boolean shown = indexOf(item) >= 0;
		boolean accepted = accepts(item);
		if (shown && !accepted) {
			removeItem(item);
		} else if (!shown && accepted) {
			super.addItem(item);
		} else {
			super.itemChanged(item);
		}
	}

	/**
	 * Removes all rows.
	 */
	public void clear() {
		super.setItems(new ArrayList<>());
	}
}
