package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A route started from a track element of the grid.
 */
public class TrackRoute extends Route {

	public TrackRoute(SwitchRef start) {
		super(start);
	}
}
