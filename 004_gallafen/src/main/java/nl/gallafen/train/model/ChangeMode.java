package nl.gallafen.train.model;

/**
 * Direction change mode.
 */
public enum ChangeMode {
	/**
	 * Constants are compared by identity in RouteItem2.
	 */
	NONE,
	DOWN_UP,
	CHANGE
}
