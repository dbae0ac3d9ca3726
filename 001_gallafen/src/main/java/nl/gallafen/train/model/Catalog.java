package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The items of one kind that a layout holds, found by id or by name.
 */
public interface Catalog {

	/**
	 * @return all items, in catalog order.
	 */
	ImmutableList getItems();

	/**
	 * @return the item with the given id, or null; the id of an item is its name unless the
	 *         catalog says otherwise.
	 */
	default Item2 findItem(String id) {
		return findByName(id);
	}

	/**
	 * @return the item with the given name, or null.
	 */
	Item2 findByName(String name);

	default boolean containsName(String name) {
		return findByName(name) != null;
	}

	boolean contains(Item2 item);

	/**
	 * Adds an item.
	 * @return false when the catalog holds its maximum number of items and the item was not added.
	 */
	boolean add(Item2 item);
}
