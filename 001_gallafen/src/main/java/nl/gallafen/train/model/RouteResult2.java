package nl.gallafen.train.model;

/**
 * The side of the route a car of a lane stands on, as stored with its measured position.
 */
public enum RouteResult2 {

	/** The side a car gets when none was measured. */
	DEFAULT;
}
