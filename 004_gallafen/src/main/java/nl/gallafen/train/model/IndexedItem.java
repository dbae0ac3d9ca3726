package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Base class for items that are compared by an integer index
 */
public abstract class IndexedItem extends ItemBase {
	private final int index;

	public IndexedItem(int key) {
		this.index = key;
	}

	@Override
	public Object getItem() {
		// With a null key, identity rests on isEqualTo comparing the index.
		return null;
	}

	@Override
	public boolean isEqualTo(ItemBase obj) {
		if(obj instanceof IndexedItem) {
			IndexedItem other = (IndexedItem)obj;
			// Items with the same index count as the same item whatever their subclass.
			return index == other.index;
		}
		return false;
	}

	/**
	 * Implementation detail to render the index qualifier
	 */
	@Override
	public void describeTo(StringBuilder buff) {
		buff.append("\nItem: ");
		buff.append(index);
	}
}
