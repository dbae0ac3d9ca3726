package nl.gallafen.train.model;

/**
 * One row of a table of connected items: the item and the direction it is connected in.
 */
public interface ItemRow {

	/**
	 * @return the item of the row, or <code>null</code> if it has none.
	 */
	ItemInfo getInfo();

	Direction getDirection();

	/**
	 * Brings the row's item up to date with the row.
	 */
	void refresh();
}
