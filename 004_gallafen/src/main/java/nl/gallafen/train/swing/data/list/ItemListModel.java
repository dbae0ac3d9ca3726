package nl.gallafen.train.swing.data.list;

import java.util.Collection;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.items.model.ItemModel;

/**
 * List of items to choose from that can also be searched by item name.
 */
public class ItemListModel extends ItemModel {

	private static final long serialVersionUID = 1L;

	public ItemListModel() {
	}

	/**
	 * A model that offers the given items.
	 */
	public ItemListModel(Collection items) {
		setItems(items);
	}

	/**
	 * @return the item at the index
	 */
	public Object getItem(int index) {
		return getElementAt(index);
	}

	/**
	 * @return the index of the item with the given name, or -1 when no item has that name
	 */
	public int indexOf(String name) {
		for (int i = 0; i < getSize(); i++) {
			Object item = getElementAt(i);
			if (item instanceof Configurable2 && ((Configurable2) item).getName2().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
