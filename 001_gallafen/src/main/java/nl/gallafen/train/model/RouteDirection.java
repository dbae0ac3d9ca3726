package nl.gallafen.train.model;

/**
 * Direction a route runs in: not set, keep the current direction, forward or backward.
 */
public enum RouteDirection {

	NONE,
	KEEP,
	FORWARD,
	BACKWARD;
}
