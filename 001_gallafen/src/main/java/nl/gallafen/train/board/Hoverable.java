package nl.gallafen.train.board;

/**
 * Collects the text of the tooltip for the items under the mouse; its text is read with toString.
 */
public interface Hoverable {

	/**
	 * Empties the tooltip for the next query.
	 */
	void reset();
}
