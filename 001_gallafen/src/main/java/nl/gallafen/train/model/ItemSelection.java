package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The items of an item table as one value, in the order of the table. Immutable.
 */
public final class ItemSelection {

	public static final ItemSelection EMPTY = new ItemSelection(ImmutableList.empty());

	/**
	 * @param items the items, in order; null gives the empty selection
	 */
	public static ItemSelection of(ImmutableList items) {
		return items == null || items.isEmpty() ? EMPTY : new ItemSelection(items);
	}

	private final ImmutableList items;

	private ItemSelection(ImmutableList items) {
		this.items = items;
	}

	/**
	 * @return the items, in order
	 */
	public ImmutableList getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
