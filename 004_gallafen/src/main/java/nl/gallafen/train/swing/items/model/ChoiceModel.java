package nl.gallafen.train.swing.items.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List of items to choose from, kept up to date as items come and go.
 */
public class ChoiceModel extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	private final List items = new ArrayList();

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}

	/**
	 * Replaces the items with the given ones.
	 */
	public void setItems(Collection newItems) {
		clear();
		if (newItems != null && !newItems.isEmpty()) {
			items.addAll(newItems);
			fireIntervalAdded(this, 0, items.size() - 1);
		}
	}

	public void clear() {
		int size = items.size();
		if (size > 0) {
			items.clear();
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public void elementAdded(Object item) {
		items.add(item);
		fireIntervalAdded(this, items.size() - 1, items.size() - 1);
	}

	public void elementRemoved(Object item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}

	public void elementChanged(Object item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index, index);
		}
	}

	public void reload(Collection newItems) {
		setItems(newItems);
	}
}
