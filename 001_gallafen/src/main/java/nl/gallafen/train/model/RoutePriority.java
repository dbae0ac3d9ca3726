package nl.gallafen.train.model;

/**
 * Priority of a route.
 */
public enum RoutePriority {

	DEFAULT;
}
