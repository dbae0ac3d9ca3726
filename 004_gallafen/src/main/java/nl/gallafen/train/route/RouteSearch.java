package nl.gallafen.train.route;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.TrainRoute;

/**
 * Searches the blocks a loc passes to visit the items of a train route in turn: breadth first
 * over the track routes between blocks, so each leg is the one through the fewest blocks. The
 * result is a chain of route segments, one per block after the start; a segment whose block is
 * the target of an item carries that item.
 */
final class RouteSearch {

    private final TrainRoute items;
    private final boolean allowReversal;
    private final boolean complete;

    private RouteSearch(TrainRoute items, boolean allowReversal, boolean complete) {
        this.items = items;
        this.allowReversal = allowReversal;
        this.complete = complete;
    }

    /**
     * @param loco the loc the route is searched for; the search is the same for every loc
     * @param allowReversal whether the loc may leave the start the other way when the items can't
     *            be reached in its direction
     * @param complete whether every item must be reached; otherwise the way to the first one is
     *            enough
     */
    static RouteSearch create(TrainRoute items, Locomotive2 loco, boolean allowReversal, boolean complete) {
        return new RouteSearch(items, allowReversal, complete);
    }

    /**
     * The chain of segments from the block after the start to the last item reached, or null when
     * the first item can't be reached.
     */
    RouteSegment search(LayoutBlock start, Direction direction) {
        RouteSegment result = searchFrom(new BlockPosition(start, direction));
        if (result == null && allowReversal && direction.isAdjacent()) {
            result = searchFrom(new BlockPosition(start, direction.reverse()));
        }
        return result;
    }

    private RouteSegment searchFrom(BlockPosition start) {
        Deque legs = new ArrayDeque();
        BlockPosition from = start;
        for (Object object : items) {
            RouteItem2 item = (RouteItem2) object;
            Deque leg = findLeg(from, item);
            if (leg == null) {
                break;
            }
            legs.add(leg);
            from = (BlockPosition) leg.peekLast();
            if (!complete) {
                break;
            }
        }
        if (legs.isEmpty()) {
            return null;
        }
        // The chain is built from its far end back to the block after the start.
        RouteSegment next = null;
        int index = legs.size();
        while (!legs.isEmpty()) {
            Deque leg = (Deque) legs.pollLast();
            RouteItem2 item = (RouteItem2) items.getItems().get(--index);
            boolean target = true;
            while (!leg.isEmpty()) {
                BlockPosition position = (BlockPosition) leg.pollLast();
                ImmutableList children = next == null ? ImmutableList.empty() : ImmutableList.of(next);
                next = new RouteSegment(position, target ? item : null, children);
                target = false;
            }
        }
        return next;
    }

    /**
     * The positions after the given one up to the nearest block of the item's target, or null
     * when no track route leads there.
     */
    private Deque findLeg(BlockPosition from, RouteItem2 item) {
        Map previous = new HashMap();
        Deque queue = new ArrayDeque();
        previous.put(from, from);
        queue.add(from);
        while (!queue.isEmpty()) {
            BlockPosition position = (BlockPosition) queue.poll();
            for (Object object : LayoutUtils.collectRoutes(position.getBlock(), position.getDirection())) {
                TrackEnd edge = (TrackEnd) object;
                LayoutBlock block = edge.getBlock2();
                if (block == null) {
                    continue;
                }
                BlockPosition next = new BlockPosition(block, LayoutUtils.getDirection(edge));
                if (previous.containsKey(next)) {
                    continue;
                }
                previous.put(next, position);
                if (item.getRoute().contains(block)) {
                    Deque leg = new ArrayDeque();
                    for (BlockPosition step = next; step != from; step = (BlockPosition) previous.get(step)) {
                        leg.addFirst(step);
                    }
                    return leg;
                }
                queue.add(next);
            }
        }
        return null;
    }
}
