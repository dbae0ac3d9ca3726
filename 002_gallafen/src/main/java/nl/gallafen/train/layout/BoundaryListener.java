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
}
