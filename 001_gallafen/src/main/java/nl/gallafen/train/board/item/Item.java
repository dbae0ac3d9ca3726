package nl.gallafen.train.board.item;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.board.Hoverable;
import nl.gallafen.train.board.ItemProperties;
import nl.gallafen.train.board.grid.GridElement;

/**
 * An item placed on a switchboard, taking a rectangle of its cells.
 */
public interface Item extends GridElement {

	Bounds getBounds();

	/**
	 * @return whether the point lies on the item
	 */
	default boolean contains(GridPoint point) {
		Bounds b = getBounds();
		return point.getX() >= b.getLeft() && point.getX() < b.getRight()
				&& point.getY() >= b.getTop() && point.getY() < b.getBottom();
	}

	/**
	 * Adds what the item shows at the point to the tooltip.
	 *
	 * @return whether the item added anything
	 */
	boolean hitTest(Hoverable tooltip, GridPoint point);

	void moveTo(int x, int y);

	ItemProperties getProperties();

	/**
	 * @return a new item like this one, at the same place
	 */
	Item copy();
}
