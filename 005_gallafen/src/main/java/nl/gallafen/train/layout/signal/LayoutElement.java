package nl.gallafen.train.layout.signal;

import nl.gallafen.geom.Position;
import nl.gallafen.train.model.Item;

/**
 * An element placed on a layout grid. Each cell it covers can hold an attribute: the item, such as
 * a block, feedback or accessory, that the cell shows.
 */
public interface LayoutElement {

	String getName();

	ElementShape getShape();

	/**
	 * @return the item held by the cell, or null when it holds none
	 */
	Item getAttribute(Position position);

	/**
	 * @return the kind of item the cell takes
	 */
	Class<?> getAttributeType(Position position);

	/**
	 * Sets the item held by the cell.
	 */
	void setAttribute(Position position, Object attribute);
}
