package nl.gallafen.train.swing.lists.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.util.ResourceItem;

/**
 * A list of items that shows only the items its filter allows; without a filter it shows all.
 */
public final class FilteredList extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/** Every item given to the list, allowed or not. */
	private final List all = new ArrayList();

	private AbstractFilter filter;

	public void setFilter(AbstractFilter filter) {
		this.filter = filter;
		applyFilter();
	}

	public void addAll(Collection items) {
		all.addAll(items);
		applyFilter();
	}

	@Override
	public void setItems(Collection items) {
		all.clear();
		all.addAll(items);
		applyFilter();
	}

	public void clear() {
		all.clear();
		clearItems();
	}

	private void applyFilter() {
		final List shown = new ArrayList();
		for (Object item : all) {
			if (filter == null || filter.isAllowed((ResourceItem) item)) {
				shown.add(item);
			}
		}
		super.setItems(shown);
	}
}
