/*
 * RouteStep that keeps in the caller's collection each visited edge whose target block is the
 * origin block, once each and in any direction. RouteSearch.collectFrom drives it, and
 * LayoutUtils.findDirection reads the result.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

final class RouteFromCollector implements RouteStep {

    final LayoutBlock origin;
    final Collection items;

    RouteFromCollector(LayoutBlock origin, Collection items) {
        this.origin = origin;
        this.items = items;
    }

    public TrackEnd addRouteFrom(TrackEnd route) {
        if ((route.getBlock2() == origin) && !items.contains(route)) {
            items.add(route);
        }

        return null;
    }

    public Route next(Route m) {
        return addRouteFrom((TrackEnd) m);
    }
}
