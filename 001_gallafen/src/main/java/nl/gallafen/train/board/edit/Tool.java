package nl.gallafen.train.board.edit;

import nl.gallafen.train.board.item.RouteOrder;

/**
 * A tool of the switchboard editor: the items it places, built for the rectangle they are pasted
 * in. It stays current until another tool replaces it, and is then told to let go of what it
 * holds.
 */
public interface Tool extends RouteOrder {

	/**
	 * Called once when the tool stops being the current tool.
	 */
	void deactivate();
}
