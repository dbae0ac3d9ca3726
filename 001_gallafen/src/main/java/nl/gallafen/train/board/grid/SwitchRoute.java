package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A route started from a switch element of the grid.
 */
public class SwitchRoute extends Route {

	public SwitchRoute(SwitchRef start) {
		super(start);
	}
}
