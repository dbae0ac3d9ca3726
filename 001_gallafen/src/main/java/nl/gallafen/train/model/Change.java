package nl.gallafen.train.model;

/**
 * How a segment of a train changed: added to it, removed from it, or updated in place.
 */
public enum Change {

	ADDED,
	REMOVED,
	UPDATED
}
