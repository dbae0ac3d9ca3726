package nl.gallafen.train.layout;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

/** Accepts only the track ends of a given block. */
final class MatchingBlockFilter implements RouteStep {

	/** The block. */
	final LayoutBlock block;

	/**
	 * Instantiates a new block filter.
	 *
	 * @param block the block
	 */
	MatchingBlockFilter(LayoutBlock block) {
		this.block = block;
	}

	/**
	 * Returns the track end when it belongs to the block.
	 *
	 * @param trackEnd the track end
	 * @return the track end or null
	 */
	public TrackEnd apply(TrackEnd trackEnd) {
		// Compares by identity, not equals, so only the very same block instance matches.
		return trackEnd.getBlock2() == block ? trackEnd : null;
	}

	/**
	 * Applies the step to a route element that is a track end.
	 *
	 * @param route the track end
	 * @return the result of the step
	 */
	public Route next(Route route) {
		// Any route that is not a track end fails here with a ClassCastException.
		return apply((TrackEnd) route);
	}
}
