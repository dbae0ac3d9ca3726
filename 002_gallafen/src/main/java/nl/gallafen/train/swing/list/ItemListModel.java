package nl.gallafen.train.swing.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model of items, filled from a collection; the views are told when the rows change.
 */
public class ItemListModel extends AbstractListModel<Object> {
	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	/**
	 * Replaces all rows with the items of the collection, in its order.
	 */
	public void setItems(Collection<?> values) {
		final int oldSize = items.size();
		items.clear();
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		items.addAll(values);
		if (!items.isEmpty()) {
			fireIntervalAdded(this, 0, items.size() - 1);
		}
	}

	public void addItem(Object item) {
		items.add(item);
		fireIntervalAdded(this, items.size() - 1, items.size() - 1);
	}

	public void removeItem(Object item) {
		final int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}

	/**
	 * Tells the views that the row of the item shows changed values.
	 */
	public void itemChanged(Object item) {
		final int index = items.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index, index);
		}
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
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
