package nl.gallafen.train.swing.models.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List of feedbacks for the feedback selectors; setItems replaces the whole list.
 */
public final class FeedbackList extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	public void setItems(Collection items) {
		clear();
		this.items.addAll(items);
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
