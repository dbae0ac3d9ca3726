package nl.gallafen.train.swing.edit.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * The accessories of one kind that the steps of a route can set: the list that the step editors
 * offer.
 */
public class TargetSelector {

	private final TargetList targets = new TargetList();

	/**
	 * @return the accessories offered, as a list model that follows every change
	 */
	public ListModel getModel() {
		return targets;
	}

	/**
	 * Offers the given accessories, in their order.
	 */
	public void setItems(Collection items) {
		targets.setItems(items);
	}

	/**
	 * Offers no accessories.
	 */
	public void clear() {
		targets.setItems(null);
	}

	private static final class TargetList extends AbstractListModel {

		private static final long serialVersionUID = 1L;

		private final List items = new ArrayList();

		void setItems(Collection newItems) {
			final int size = items.size();
			if (size > 0) {
				items.clear();
				fireIntervalRemoved(this, 0, size - 1);
			}
			if (newItems != null && !newItems.isEmpty()) {
				items.addAll(newItems);
				fireIntervalAdded(this, 0, items.size() - 1);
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
}
