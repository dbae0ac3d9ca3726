package nl.gallafen.train.model.routing;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;

/**
 * Searches the blocks a locomotive can travel through to reach a target block.
 */
public final class RouteFinder {

    private RouteFinder() {
        super();
    }

    /**
     * Breadth first, so the route with the fewest blocks wins. Each step is a block with the
     * direction the locomotive travels in it: away from the side it enters at, or BOTH for a
     * two-way end. Only ready blocks that are free or held by the locomotive are entered.
     *
     * @param start the block the route leaves from, with its travel direction
     * @param target the block the route ends at
     * @param loc the locomotive the route is for
     * @return the steps after the start up to the target; empty when the target is not reached
     */
    public static ImmutableList find(BlockPosition start, LayoutBlock target, Locomotive2 loc) {
        Map previous = new HashMap();
        Deque queue = new ArrayDeque();
        previous.put(start, null);
        queue.add(start);

        while (!queue.isEmpty()) {
            BlockPosition current = (BlockPosition) queue.removeFirst();
            for (BlockPosition next : nextSteps(current)) {
                if (previous.containsKey(next) || !canEnter(next.getBlock(), loc)) {
                    continue;
                }
                previous.put(next, current);
                if (next.getBlock() == target) {
                    return pathTo(next, previous);
                }
                queue.addLast(next);
            }
        }
        return ImmutableList.empty();
    }

    /**
     * A two-way step goes on at both ends of its block.
     */
    private static List<BlockPosition> nextSteps(BlockPosition from) {
        Direction direction = from.getDirection();
        List<BlockPosition> steps = new ArrayList<BlockPosition>();
        if (direction.isBoth()) {
            addSteps(from.getBlock(), Direction.NEXT, steps);
            addSteps(from.getBlock(), Direction.PREV, steps);
        }
        else {
            addSteps(from.getBlock(), direction, steps);
        }
        return steps;
    }

    /**
     * The candidates give the side each neighbour is entered at; the travel direction there is
     * the reverse.
     */
    private static void addSteps(LayoutBlock block, Direction direction, List<BlockPosition> steps) {
        for (BlockPosition entry : (List<BlockPosition>) LayoutUtils.getRouteCandidates(block, direction)) {
            if (entry.getDirection().isSet()) {
                steps.add(entry.reversed());
            }
        }
    }

    private static boolean canEnter(LayoutBlock block, Locomotive2 loc) {
        if (!block.isReady()) {
            return false;
        }
        LocationReservation side = block.getSideInfo();
        return side.isFree() || side.getLocation() == loc;
    }

    private static ImmutableList pathTo(BlockPosition end, Map previous) {
        List<BlockPosition> steps = new ArrayList<BlockPosition>();
        BlockPosition step = end;
        while (previous.get(step) != null) {
            steps.add(step);
            step = (BlockPosition) previous.get(step);
        }
        Collections.reverse(steps);
        return ImmutableList.copyOfList(steps);
    }
}
