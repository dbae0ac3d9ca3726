package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A route started from a turnout element of the grid.
 */
public class TurnoutRoute extends Route {

	public TurnoutRoute(SwitchRef start) {
		super(start);
	}
}
