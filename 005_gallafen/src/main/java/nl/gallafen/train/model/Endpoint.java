package nl.gallafen.train.model;

/**
 * An item at the end of a route, that publishes the mode value the route is set in.
 */
public interface Endpoint {

	String getName();
}
