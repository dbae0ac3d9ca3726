package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A route started from a path element of the grid.
 */
public class PathRoute extends Route {

	public PathRoute(SwitchRef start) {
		super(start);
	}
}
