package nl.gallafen.train.model.route;

import nl.gallafen.train.model.TrackRoute;

/**
 * Handles the steps of a route that a block passes on, for instance the accessory steps the cars
 * of the block no longer hold.
 */
public interface RouteHandler {

	void handle(TrackRoute route);
}
