package nl.gallafen.train.swing.data.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.Location;

/**
 * The locomotives that a selector offers: the items given to it that every filter accepts.
 */
public final class LocomotiveListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	private final List<BaseFilter> filters = new ArrayList<>();

	public void addListener(BaseFilter filter) {
		filters.add(filter);
	}

	public void removeListener(BaseFilter filter) {
		filters.remove(filter);
	}

	/**
	 * Shows the given items that every filter accepts, in their order.
	 */
	public void setItems(Collection items) {
		clear();
		for (Object item : items) {
			if (accepts(item)) {
				this.items.add(item);
			}
		}
		if (!this.items.isEmpty()) {
			fireIntervalAdded(this, 0, this.items.size() - 1);
		}
	}

	public void clear() {
		final int size = items.size();
		if (size > 0) {
			items.clear();
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	private boolean accepts(Object item) {
		for (BaseFilter filter : filters) {
			if (!(item instanceof Location) || !filter.acceptsLocation((Location) item)) {
				return false;
			}
		}
		return true;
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
