package nl.gallafen.train.board.item;

import nl.gallafen.util.ImmutableList;

/**
 * A tool that places copies of a set of items on a switchboard.
 */
public interface RouteOrder {

	/**
	 * @return the rectangle the items take, from the origin
	 */
	Bounds getBounds();

	/**
	 * @return new items, placed in the rectangle
	 */
	ImmutableList buildFor(CellRect rect);
}
