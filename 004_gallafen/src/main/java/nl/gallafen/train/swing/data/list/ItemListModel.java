package nl.gallafen.train.swing.data.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.items.model.ItemModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * List of items to choose from that can also be searched by item name.
 */
public class ItemListModel extends ItemModel implements BlockView {

	private static final long serialVersionUID = 1L;

	/**
	 * The collection the items are taken from, when the model was made with one.
	 */
	private ItemCollection source;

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
		source = items;
		setItems(items.getAll());
	}

	/**
	 * Offers the blocks of the collection whose type is one of the given track types.
	 */
	public void setItems(ImmutableSet<BlockType> trackTypes) {
		List blocks = new ArrayList();
		for (Object item : source.getAll()) {
			if (trackTypes.contains(((LayoutBlock) item).getType())) {
				blocks.add(item);
			}
		}
		setItems(blocks);
	}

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
