/*
 * Static entry points for walking the layout from a Route with findNext and a RouteStep. Collector
 * steps add visited edges, or their target blocks, to a caller's collection. Matcher steps from
 * makeMatcher look for an edge reaching a target block, using MatchingBlockFilter for BOTH and
 * BlockTrainFilter with the approach mode otherwise. The direction helpers probe end B as NEXT and
 * end A as PREV, and a null starting route yields nothing rather than an error.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

/**
 * Helper class for navigating over the track layout.
 */
public final class RouteSearch {

    private RouteSearch() {
        super();
    }

    /**
     * Returns the edge findNext yields for the step, or null when there is no start track.
     */
    public static TrackEnd findFirst(Route halfTrack, RouteStep collector) {
        return halfTrack != null ? halfTrack.findNext(collector) : null;
    }

    public static void collectAll(Route from, Collection to) {

        if (from == null) {
            return;
        }

        from.findNext(new TrackCollector(to));
    }

    public static void collectNeighbours(LayoutBlock blk, Collection items) {

        if (blk == null) {
            return;
        }

        // One collector serves both ends, so a block reached from end B and from end A is added
        // once.
        NeighbourCollector trn = new NeighbourCollector(items);

        findFirst(blk.getEndB(), trn);
        findFirst(blk.getEndA(), trn);
    }

    public static void collectRouteItems(Route from, Collection to) {
        if (from == null) {
            return;
        }

        from.findNext(new RouteCollector(to));
    }

    public static void collectFrom(Route from, Collection to, LayoutBlock origin) {
        if (from == null) {
            return;
        }

        from.findNext(new RouteFromCollector(origin, to));
    }

    public static void collectFromDirection(Route from, Collection to, LayoutBlock origin, Direction direction) {
        if (from == null) {
            return;
        }

        // A direction that is not adjacent falls back to collectFrom, which keeps every edge into
        // origin regardless of its direction.
        if (!direction.isAdjacent()) {
            collectFrom(from, to, origin);
        }
        else {
            from.findNext(new DirectedRouteCollector(origin, direction, to));
        }
    }

    public static void collectAllRoutes(Route from, Collection to) {
        if (from == null) {
            return;
        }

        from.findNext(new BlockCollectionAction(to));
    }

    public static TrackEnd findRoute(Route route, LayoutBlock target) {
        // BOTH makes makeMatcher use MatchingBlockFilter instead of BlockTrainFilter.
        return findRouteFrom(route, target, Direction.BOTH);
    }

    public static TrackEnd findRouteFrom(Route route, LayoutBlock target, Direction mode) {

        TrackEnd match = null;

        if (route != null) {
            match = route.findNext(makeMatcher(target, mode));
        }

        return match;
    }

    public static Direction resolveDirectionBetween(LayoutBlock fromItem, Direction dir, LayoutBlock toTarget,
                                                    Direction approachMode) {

        // With both directions, both ends of the item are checked

        if (dir.isBoth()) {
            return classifyDirections(fromItem, toTarget, approachMode);
        }

        RouteStep trn = makeMatcher(toTarget, approachMode);
        // An unset dir starts with NEXT. The reverse side is tried when the first finds no edge,
        // and the side that found one is returned, or NONE if neither did.
        Direction mdir = dir.isSet() ? dir : Direction.NEXT;
        TrackEnd edge = findFirst(LayoutUtils.getAdjacentTrack(fromItem, mdir), trn);

        if (edge != null) {
            return mdir;
        }
        else {
            mdir = mdir.reverse();

            edge = findFirst(LayoutUtils.getAdjacentTrack(fromItem, mdir), trn);

            if (edge != null) {
                return mdir;
            }
            else {
                return Direction.NONE;
            }
        }
    }

    /**
     * End B answers for NEXT and end A for PREV; edges found from both give BOTH, and from neither
     * NONE.
     */
    public static Direction classifyDirections(LayoutBlock fromTrack, LayoutBlock toTrack, Direction mode) {
        RouteStep trn = makeMatcher(toTrack, mode);

        TrackEnd nEdge = findFirst(fromTrack.getEndB(), trn);
        TrackEnd pEdge = findFirst(fromTrack.getEndA(), trn);

        boolean nDir = nEdge != null;
        boolean pDir = pEdge != null;

        if (nDir) {
            return pDir ? Direction.BOTH : Direction.NEXT;
        }
        else {
            return pDir ? Direction.PREV : Direction.NONE;
        }
    }

    private static RouteStep makeMatcher(LayoutBlock target, Direction mode) {
        return mode.isBoth() ? (RouteStep) new MatchingBlockFilter(target) : new BlockTrainFilter(target, mode);
    }
}
