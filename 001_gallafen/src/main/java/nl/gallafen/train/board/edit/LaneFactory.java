package nl.gallafen.train.board.edit;

import nl.gallafen.train.core.items.LaneItem;

/**
 * Makes the item of a lane element and holds the lane shown on the grid.
 */
public interface LaneFactory extends ItemFactory {

	LaneItem getLane();
}
