package nl.gallafen.train.model;

/**
 * Told when an imported item takes the place of an item of the same name.
 */
public interface ReplaceHandler {

	/**
	 * @param item the item that takes the place
	 * @param existing the item whose place it takes
	 */
	void replace(Item2 item, Item2 existing);
}
