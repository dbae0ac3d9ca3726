package nl.gallafen.train.layout;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

/** Accepts the track ends of a given block with a matching direction. */
final class BlockTrainFilter implements RouteStep {

	/** The block. */
	final LayoutBlock block;

	/** The trackFilter. */
	final Direction trackFilter;

	/**
	 * Instantiates a new block direction filter.
	 *
	 * @param block the block
	 * @param trackFilter the trackFilter
	 */
	BlockTrainFilter(LayoutBlock block, Direction trackFilter) {
		this.block = block;
		this.trackFilter = trackFilter;
	}

	/**
	 * Returns the track end when it belongs to the block and its direction matches.
	 *
	 * @param trackEnd the track end
	 * @return the track end or null
	 */
	public TrackEnd apply(TrackEnd trackEnd) {
		// Identity comparison: an equal but distinct block is not accepted.
		if (trackEnd.getBlock2() == block) {
			Direction direction = trackEnd.getDirection();
			// A two-way track end always passes; otherwise the end must oppose the filter
			// direction, not match it.
			if (direction.isBoth() || trackFilter.opposes(direction)) {
				return trackEnd;
			}
		}
		// Null means rejected, either for another block or a non-opposing direction.
		return null;
	}

	/**
	 * Applies the step to a route element that is a track end.
	 *
	 * @param route the track end
	 * @return the result of the step
	 */
	public Route next(Route route) {
		return apply((TrackEnd) route);
	}
}
