package nl.gallafen.train.model;

/**
 * Gives the route node that comes after the given one.
 */
public interface RouteStep {

    Route next(Route current);

}
