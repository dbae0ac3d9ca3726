package nl.gallafen.train.core.board;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.model.Item2;

/**
 * The view of one part of a switchboard.
 */
public interface PartView {

	/**
	 * @return the item the view shows at the grid point, or null
	 */
	Item2 getItemAt(GridPoint point);
}
