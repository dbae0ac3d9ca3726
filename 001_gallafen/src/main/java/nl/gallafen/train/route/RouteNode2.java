package nl.gallafen.train.route;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;

/**
 * Internal class to describe a node to set a route. Only the root node
 * is exposed as single route selector. The internal nodes are forwarding
 * to the actual selectors.
 */
public final class RouteNode2 {

    /**
     * Returns null for an empty state list; otherwise the root is the first entry.
     */
    public static RouteNode2 build(CarRoute state) {
        final CarRouteItems list = state.getItems();

        if (list.isEmpty()) {
            return null;
        }

        RouteNode2 root = null;
        RouteNode2 tail = null;
        RouteNode2 element = null;
        RouteNode2 split = null;
        int depth = 0;

        for (CarRouteItem entry : (Iterable<CarRouteItem>) list) {
            element = new RouteNode2(entry);

            if (root == null) {
                root = element;
            }

            final BlockMarker flags = entry.getMarker();

            // An entry node links back to the last exit node seen, or to the root when no exit
            // came before, making a loop to repeat.
            if (flags.hasFinish()) {
                if (split != null) {
                    element.previous = split;
                    split = null;
                } else {
                    element.previous = root;
                }

                depth++;
            }

            // Only the latest exit is kept; a later exit replaces an earlier one not yet used by
            // an entry.
            if (flags.hasStart()) {
                split = element;
            }

            if (tail != null) {
                tail.next = element;
            }
            tail = element;
        }

        // With no entry flags at all, the last node loops back to the last exit or to the root, so
        // the whole chain repeats.
        if (depth == 0) {
            element.previous = (split == null) ? root : split;
        }

        return root;
    }

    private final CarRouteItem element;
    /**
     * Links are volatile so nodes built on one thread are seen by others reading the chain.
     */
    private volatile RouteNode2 previous;
    private volatile RouteNode2 next;

    public RouteNode2(CarRouteItem element) {
        this.element = element;
    }

    public final CarRouteItem getElement() {
        return element;
    }

    /**
     * Returns the optional previous node, if this is split node.
     */
    public final RouteNode2 getPrevious() {
        return previous;
    }

    /**
     * Returns the next node to check, or null at the end of the chain.
     */
    public final RouteNode2 getNext() {
        return next;
    }

    public final RouteNode2 find(LaneSide route) {
        return find(route.getLane(), route.getSide());
    }

    public final RouteNode2 find(Turnout source, TrackSide side) {
        // Searches forward along next links only and never follows previous.
        if (element.matches(source, side)) {
            return this;
        }

        if (next != null) {
            return next.find(source, side);
        }

        return null;
    }
}
