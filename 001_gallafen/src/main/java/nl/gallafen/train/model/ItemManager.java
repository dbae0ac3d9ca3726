package nl.gallafen.train.model;

import nl.gallafen.common.Handle;

/**
 * Lends the items of a layout out for editing: an item is acquired for a handle, and the handle
 * is given back either with the edited item to store or released unchanged.
 */
public interface ItemManager {

	/**
	 * @param item The item to edit, or null for a new one.
	 * @return The handle of the edit.
	 */
	Handle acquire(Item2 item);

	/**
	 * Stores the edited item in place of the original one, or adds it when the original is null,
	 * and ends the edit.
	 */
	void store(Handle handle, Item2 original, Item2 edited);

	/**
	 * Ends the edit without storing anything.
	 */
	void release(Handle handle);
}
