/*
 * RoutePath calls this once its items are reserved and added.
 */
package nl.gallafen.train.route;

public interface RouteListener {

    void onPathChanged(final RoutePath path);
}
