package nl.gallafen.train.swing.list.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List of the routes that the filter of the model accepts; without a filter it holds all.
 */
public final class RouteListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	private RouteFilter filter;

	public void setFilter(RouteFilter filter) {
		this.filter = filter;
	}

	public void setItems(Collection items) {
		clear();
		for (Object item : items) {
			if (filter == null || filter.accepts(item)) {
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

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}
}
