package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * Board item that can be placed on a boundary anchor with an index, a direction and a queued flag.
 */
public interface BoundaryListener extends BoardItem {
	void setBoundaryIndex(int boundaryIndex);

	void setDirection(Direction direction);

	void setQueued(boolean isQueuedAction);

	void setHighlight(boolean highlight);

	/**
	 * Turns the item by the given number of eighth turns; positive steps turn counterclockwise.
	 */
	default void rotate(int steps) {
		setDirection(getOrientation2().rotate(steps));
	}

	/**
	 * Turns the item one step.
	 */
	default void turn(boolean clockwise) {
		setDirection(getOrientation2().turn(clockwise));
	}
}
