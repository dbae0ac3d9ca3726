package nl.gallafen.train.board.item;

import nl.gallafen.graphics.GridPoint;

/**
 * An item whose parts each stand for an element of the layout, such as the keys of a panel.
 */
public interface RouteKey extends Item {

	/**
	 * @return the element the part at the point stands for, null when none is
	 */
	Object locate(GridPoint point);

	/**
	 * Lets the part at the point stand for the element.
	 */
	void setTarget(GridPoint point, Object element);
}
