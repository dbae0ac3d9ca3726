/*
 * RouteStep that adds each visited TrackEnd itself, not its block, to the caller's collection,
 * skipping any already contained. RouteSearch.collectRouteItems drives it, and each step returns
 * null.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

final class RouteCollector implements RouteStep {

    final Collection items;

    RouteCollector(Collection items) {
        this.items = items;
    }

    public TrackEnd addRoute(TrackEnd route) {

        if (!items.contains(route)) {
            items.add(route);
        }

        return null;
    }

    public Route next(Route m) {
        return addRoute((TrackEnd) m);
    }
}
