package nl.gallafen.train.swing.list.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.data.model.BaseFilter;

/**
 * List of the vehicles that every filter of the model accepts.
 */
public class VehicleListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	private final List<BaseFilter> filters = new ArrayList<>();

	public void addListener(BaseFilter filter) {
		filters.add(filter);
	}

	public void removeListener(BaseFilter filter) {
		filters.remove(filter);
	}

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
