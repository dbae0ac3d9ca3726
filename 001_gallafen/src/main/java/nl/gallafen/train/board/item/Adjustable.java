package nl.gallafen.train.board.item;

/**
 * An item that can be turned and flipped.
 */
public interface Adjustable extends Item {

	/**
	 * Turns the item by the given number of eighths of a full turn; a negative number turns it the
	 * other way.
	 */
	void setOrientation(int eighths);

	void setFlipped(boolean clockwise);
}
