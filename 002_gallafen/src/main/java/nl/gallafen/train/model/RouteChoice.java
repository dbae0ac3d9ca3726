package nl.gallafen.train.model;

/**
 * The route choice of a group node on a side: group nodes are ordered by it first, so NONE comes
 * before DEFAULT.
 */
public enum RouteChoice {

	NONE,

	DEFAULT
}
