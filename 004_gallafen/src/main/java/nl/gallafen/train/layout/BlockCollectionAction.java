package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

/** Passes both ends of a track end's block to the block search. */
final class BlockCollectionAction implements RouteStep {

	/** The targets. */
	final Collection targets;

	/**
	 * Instantiates a new block collection action.
	 *
	 * @param targets the targets
	 */
	BlockCollectionAction(Collection targets) {
		this.targets = targets;
	}

	/**
	 * Collects from both ends of the block when the track end has a block and a source block.
	 *
	 * @param trackEnd the track end
	 * @return always null
	 */
	public TrackEnd apply(TrackEnd trackEnd) {
		// A track end without a block yields nothing; the source block is fetched only when a
		// block exists.
		LayoutBlock block = trackEnd.getBlock2();
		LayoutBlock source;
		if ((block != null) && ((source = trackEnd.getSourceBlock()) != null)) {
			// End B is searched before end A, so targets receive B's results first; both searches
			// share the same collection and source.
			RouteSearch.collectFrom(block.getEndB(), targets, source);
			RouteSearch.collectFrom(block.getEndA(), targets, source);
		}
		// Results go into the targets collection only, so null is returned whatever was found.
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
