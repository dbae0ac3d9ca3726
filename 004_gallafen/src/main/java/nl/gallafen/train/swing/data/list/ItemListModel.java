package nl.gallafen.train.swing.data.list;

import java.util.Collection;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.swing.items.model.ItemModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * List of items to choose from that can also be searched by item name.
 */
public class ItemListModel extends ItemModel implements BlockView {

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
	 * A model that offers the items the collection holds now.
	 */
	public ItemListModel(ItemCollection items) {
		setItems(items.getAll());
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

	/**
	 * Replaces the items offered with the given ones.
	 */
	public void reload(Collection items) {
		setItems(items);
	}
}
