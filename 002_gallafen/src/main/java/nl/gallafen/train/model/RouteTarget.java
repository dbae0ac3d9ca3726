package nl.gallafen.train.model;

import nl.gallafen.train.route.BlockMarker;

/**
 * A step of a train route as seen from where it leads: the marker of its target and the waiting
 * settings there.
 */
public interface RouteTarget {

	BlockMarker getTarget();

	WaitingChance getPosition();

	/**
	 * The marker of the target, as the route editors name it.
	 */
	default BlockMarker getMode() {
		return getTarget();
	}

	/**
	 * The waiting settings at the target, as the route editors name them.
	 */
	default WaitingChance getSettings() {
		return getPosition();
	}
}
