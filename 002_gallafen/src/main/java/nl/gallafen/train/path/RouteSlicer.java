/*
 * Cuts a segment list into pieces that each end at a segment needing a wait. The starting segment
 * is found by the identity of its RouteItem, and an empty list comes back when there is nothing to
 * slice.
 */
package nl.gallafen.train.path;

import java.util.function.Predicate;

import nl.gallafen.train.model.RouteItem;
import nl.gallafen.util.ImmutableList;

public class RouteSlicer {

    public static ImmutableList sliceForward(ImmutableList list, RouteSegment from) {
        int size = list.size();
        RouteItem fromRouteItem = from.getRoute();
        int start = list.indexWhere((Predicate<RouteSegment>) pair -> pair.getRoute() == fromRouteItem);
        if (start < 0 || start + 1 == size) {
            return (ImmutableList.empty());
        }
        // The search begins after start, so a wait on the first segment does not end its own
        // slice. With five segments, start at 1 and a wait at 3, slice(1, 4) holds indices 1 to 3.
        int end = list.indexFrom(start + 1, (Predicate<RouteSegment>) RouteSegment::needsWait);
        return (list.slice(start, end < 0 ? size : end + 1));
    }

    public static ImmutableList sliceBackward(ImmutableList list, RouteSegment p) {
        RouteItem route = p.getRoute();
        int start = list.indexWhere((Predicate<RouteSegment>) pair -> pair.getRoute() == route);
        if (start <= 0) {
            return (ImmutableList.empty());
        }
        int end = list.lastIndexFrom(start - 1, (Predicate<RouteSegment>) RouteSegment::isReversed);
        // The backward slice is a forward slice from the nearest route-start segment before p, or
        // from the list's first segment when there is none.
        return (sliceForward(list, end < 0 ? (RouteSegment) list.getFirst() : (RouteSegment) list.get(end)));
    }

    private RouteSlicer() {
    }

}
