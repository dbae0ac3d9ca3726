package nl.gallafen.train.route.view;

/**
 * The drawing of a route on the layout views it is attached to.
 */
public interface RouteView {
}
