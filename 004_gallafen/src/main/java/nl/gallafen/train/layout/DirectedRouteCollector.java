/*
 * RouteStep that, as a route walk visits TrackEnds, gathers into a caller's collection each edge
 * leading into the origin block whose direction is BOTH or equal to the wanted direction.
 * RouteSearch.collectFromDirection builds it when the direction is adjacent.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

final class DirectedRouteCollector implements RouteStep {

    final LayoutBlock origin;
    final Direction direction;
    final Collection items;

    DirectedRouteCollector(LayoutBlock origin, Direction direction, Collection items) {
        this.origin = origin;
        this.direction = direction;
        this.items = items;
    }

    public TrackEnd addDirectedRoute(TrackEnd route) {
        if (route.getBlock2() == origin) {
            Direction rdir = route.getDirection();

            // Duplicates are skipped by contains, so each matching edge ends up in the collection
            // once.
            if ((rdir.isBoth() || (rdir == direction)) &&
                    !items.contains(route)) {
                items.add(route);
            }
        }

        return null;
    }

    public Route next(Route m) {
        return addDirectedRoute((TrackEnd) m);
    }
}
