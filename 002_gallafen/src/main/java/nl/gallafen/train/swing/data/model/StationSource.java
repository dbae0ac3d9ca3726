package nl.gallafen.train.swing.data.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The stations that an editor offers to choose from, in the order they were given.
 */
public final class StationSource extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	/**
	 * Shows the given items in their order.
	 */
	public void setItems(Collection items) {
		release();
		this.items.addAll(items);
		if (!this.items.isEmpty()) {
			fireIntervalAdded(this, 0, this.items.size() - 1);
		}
	}

	/**
	 * Empties the list, so that it holds on to none of the items it showed.
	 */
	public void release() {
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
