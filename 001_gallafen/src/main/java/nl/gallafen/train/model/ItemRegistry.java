package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The items of one kind that a table panel lists and edits: the panel follows the changes through
 * a listener, copies all items, puts an edited list back and adds new items while there is room.
 *
 * @param <L> the type of listener the registry tells of its changes
 */
public interface ItemRegistry<L> {

	void addListener(L listener);

	void removeListener(L listener);

	/**
	 * @return all items, in their order.
	 */
	ImmutableList getAllItems();

	/**
	 * @return all items, as {@link #getAllItems()}.
	 */
	default ImmutableList items() {
		return getAllItems();
	}

	/**
	 * Replaces all items by the given ones, in their order.
	 */
	void setItems(ImmutableList items);

	/**
	 * Adds the item when there is room for it.
	 * @return false when the item was not added.
	 */
	boolean tryAdd(Item2 item);

	/**
	 * @return the most items the registry holds, 0 when there is no maximum.
	 */
	default int getMaxItems() {
		return 0;
	}

	/**
	 * @return whether the items are fixed, so that none may be added, changed or removed.
	 */
	default boolean isReadOnly() {
		return false;
	}

	/**
	 * @return what the user may do with the items in their table.
	 */
	default RegistrySettings getSettings() {
		return RegistrySettings.of(!isReadOnly());
	}

	/**
	 * @return whether the item may be deleted.
	 */
	default boolean isDeletable(Item2 item) {
		return true;
	}

	/**
	 * @return the item of the given name, null when there is none.
	 */
	default Item2 getItem(String name) {
		for (Object item : getAllItems()) {
			if (item instanceof Item2 && name.equals(((Item2) item).getName())) {
				return (Item2) item;
			}
		}
		return null;
	}
}
