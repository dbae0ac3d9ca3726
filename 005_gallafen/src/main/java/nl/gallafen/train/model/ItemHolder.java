package nl.gallafen.train.model;

/**
 * Holder of a single item, such as a table row that stands for the item.
 */
public interface ItemHolder extends Holder {

	/**
	 * @return the item held, or null when there is none
	 */
	Item getItem();
}
