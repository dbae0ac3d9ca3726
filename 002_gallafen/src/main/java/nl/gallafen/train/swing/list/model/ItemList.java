package nl.gallafen.train.swing.list.model;

import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.util.ResourceItem;

/**
 * A list model of named items, such as the groups a permission table picks from; rows can be
 * found by name.
 */
public class ItemList extends ItemListModel {
	private static final long serialVersionUID = 1L;

	public Object get(int index) {
		return getElementAt(index);
	}

	/**
	 * Returns the row of the first item with the given name, or -1 when no item has it.
	 */
	public int indexOf(String name) {
		for (int index = 0; index < getSize(); index++) {
			final Object item = getElementAt(index);
			if ((item instanceof ResourceItem) && ((ResourceItem) item).getName().equals(name)) {
				return index;
			}
		}
		return -1;
	}
}
