package nl.gallafen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers items that are made together, and hands them over as one list.
 */
public final class ItemBatch {
	private final List<Object> items;

	private ItemBatch(int capacity) {
		items = new ArrayList<>(capacity);
	}

	/**
	 * @param capacity
	 *            the number of items expected
	 */
	public static ItemBatch create(int capacity) {
		return new ItemBatch(capacity);
	}

	public void add(Object item) {
		items.add(item);
	}

	/**
	 * @return the items in the order they were added
	 */
	public ImmutableList getItems() {
		return ImmutableList.copyOfList(items);
	}
}
