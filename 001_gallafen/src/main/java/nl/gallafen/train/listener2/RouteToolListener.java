package nl.gallafen.train.listener2;

/**
 * Listener of a route provider: it is told of the routes the provider adds, changes and removes.
 */
public interface RouteToolListener extends Listener {

}
