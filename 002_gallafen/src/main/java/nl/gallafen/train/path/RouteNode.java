/*
 * Turns a car route's items into a forward-linked chain in which some nodes also carry a back
 * link. Each item marked finish points back to the last start-marked item before it, or to the
 * first item when no start is pending. If no item is marked finish, the last item gets such a back
 * link instead. ChainRoute follows these back links to repeat a section.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.route.BlockMarker;

/**
 * A linked list of route elements.
 */
public final class RouteNode {

    /**
     * Turns a route into a linked list.
     *
     * @param route the route to convert.
     * @return The first route item
     */
    public static RouteNode fromRoute(final CarRoute route) {
        // An empty route gives no chain, so callers must handle null.
        final CarRouteItems items = route.getItems();
        if (items.isEmpty())
            return null;
        RouteNode first = null;
        RouteNode current = null;
        RouteNode previous = null;
        RouteNode exit = null;
        int depth = 0;
        for (final CarRouteItem element : (Iterable<CarRouteItem>) items) {
            current = new RouteNode(element);
            if (first == null)
                first = current;
            
            final BlockMarker option = element.getMarker();
            // Finish is handled before start, so an item with both markers links back to an
            // earlier start and then becomes the start for later finishes.
            if (option.hasFinish()) {
                if (exit != null) {
                    current.previous = exit;
                    // A start is used up by the first finish after it.
                    exit = null;
                } else
                    current.previous = first;
                depth++;
            }
            if (option.hasStart())
                // Only used for enter nodes after
                exit = current;
            
            if (previous != null)
                previous.next = current;
            previous = current;
        }
        // no entry, correct
        if (depth == 0)
            current.previous = exit == null ? first : exit;
        // Examples: items A, B, C without markers give C a back link to A; items S, X, F with S as
        // start and F as finish give F a back link to S.
        return first;
    }

    private final CarRouteItem element;
    private volatile RouteNode previous;
    private volatile RouteNode next;

    public RouteNode(final CarRouteItem element) {
        this.element = element;
    }

    public CarRouteItem getElement() {
        return element;
    }

    public RouteNode getPrevious() {
        return previous;
    }

    public RouteNode getNext() {
        return next;
    }

    public RouteNode findFrom(LaneSide position) {
        return findMatch(position.getLane(), position.getSide());
    }

    /**
     * Searches forward by recursion from this node only, one call per node, and returns null when
     * no later node matches.
     */
    public RouteNode findMatch(Turnout block, TrackSide side) {
        if (element.matches(block, side))
            return this;
        if (next != null)
            return next.findMatch(block, side);
        return null;
    }
}
