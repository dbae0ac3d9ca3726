package nl.gallafen.train.swing.item.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.ElementBase;
import nl.gallafen.train.model.StateFlags;

/**
 * List model of layout elements, showing those its filter accepts, in the order they were given.
 */
public abstract class ElementList extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	/** Every element given, shown or not. */
	private final List all = new ArrayList();
	/** The elements the filter accepts. */
	private final List shown = new ArrayList();
	private ItemFilter filter;

	/**
	 * Sets the filter, or none to show every element, and filters the elements again.
	 */
	public void setFilter(ItemFilter filter) {
		this.filter = filter;
		refresh();
	}

	public ItemFilter getFilter() {
		return filter;
	}

	public void setItems(Collection items) {
		all.clear();
		if (items != null) {
			all.addAll(items);
		}
		refresh();
	}

	public void addItem(Object item) {
		all.add(item);
		refresh();
	}

	public void removeItem(Object item) {
		all.remove(item);
		refresh();
	}

	/**
	 * A property of an element changed: the elements are filtered again when the filter depends on
	 * the property.
	 */
	public void changeItem(Object item, StateFlags property) {
		if (filter == null || property == null || filter.dependsOn(property)) {
			refresh();
		} else {
			int index = shown.indexOf(item);
			if (index >= 0) {
				fireContentsChanged(this, index, index);
			}
		}
	}

	public void clear() {
		all.clear();
		refresh();
	}

	/**
	 * Filters the elements again.
	 */
	public void refresh() {
		int oldSize = shown.size();
		shown.clear();
		for (Object item : all) {
			if (filter == null || item instanceof ElementBase && filter.accepts((ElementBase) item)) {
				shown.add(item);
			}
		}
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		if (!shown.isEmpty()) {
			fireIntervalAdded(this, 0, shown.size() - 1);
		}
	}

	@Override
	public int getSize() {
		return shown.size();
	}

	@Override
	public Object getElementAt(int index) {
		return shown.get(index);
	}
}
