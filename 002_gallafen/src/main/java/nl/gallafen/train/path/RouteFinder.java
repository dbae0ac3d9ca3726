/*
 * Picks the next lane for a controlled vehicle. findCandidates gathers the lanes reachable forward
 * from the current lane side that have capacity and may be entered from the side they are reached
 * on, then orders them by a random draw weighted by each lane's weight. resolve then takes the
 * first candidate that is available and enterable. Freeing any block finishes the controller.
 */
package nl.gallafen.train.path;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Selects a lane reachable from the current position, ordering the candidates
 * randomly by their weight.
 */
public final class RouteFinder extends AbstractRouteSelector {

    public RouteFinder(SignalRoute controller) {
        super(controller);
        updateTarget();
    }

    @Override
    public void onBlockFreed(Turnout lane) {
        finishController();
    }

    @Override
    public WaitingChance chanceFor(Turnout lane) {
        return lane.getWait();
    }

    @Override
    protected final ImmutableList findCandidates(LaneSide facing) {
        LaneSideInfo item = facing.getRoute();
        if (!item.hasNode()) {
            return ImmutableList.empty();
        }
        Node pos = item.getNode();
        ConnectionSet list = ConnectionSet.create();
        // Collect the lanes reachable from this position
        pos.visitForward((e) -> {
            GroupNode entry = (GroupNode) e;
            Turnout lane = (Turnout) entry.getPart();
            if (lane != null && lane.getBlockInfo().hasCapacity()) {
                // The lane is entered from the side opposite the one the group node reports. Each
                // lane side is added once, even when several paths reach it.
                TrackSide dir = TrackSide.valueOf(entry.getSide().name()).opposite();
                if (allowsSide(lane,dir)) {
                    LaneSide tg = new LaneSide(lane, dir);
                    if (!list.contains(tg)) {
                        list.add(tg);
                    }
                }
            }
            return null;
        });
        return pickWeighted(list);
    }

    // Reorder based on weight, randomly
    public static ImmutableList pickWeighted(ConnectionSet items) {
        int size = items.size();
        // Simple case, pick whatever
        if (size <= 1) {
            return ImmutableList.copyOfList(items);
        }
        int total = 0;
        for (LaneSide item : (Iterable<LaneSide>) items) {
            total += item.getLane().getWeight();
        }
        // Simple case again, pick whatever
        if (total == size) {
            items.trimToSize();
            return ImmutableList.copyOfList(items);
        }
        ObjectList list = ObjectList.withCapacity(size);
        Random rnd = ThreadLocalRandom.current();
        while (list.size() < size) {
            // A weighted draw, for example weights 3 and 1 give total 4, and target 0 to 3 picks
            // the first whose running sum exceeds the target.
            int target = rnd.nextInt(total);
            int current = 0;
            for (int i = 0, ll = items.size(); i < ll; i++) {
                LaneSide item = (LaneSide) items.get(i);
                int weight = item.getLane().getWeight();
                current += weight;
                if (current > target) {
                    list.add(items.remove(i));
                    // Lowering the total keeps the next draw within the weights of the items still
                    // left.
                    total -= weight;
                    break;
                }
            }
        }
        return list.toList();
    }

    @Override
    protected final LaneState resolve(LaneSide waypoint, ImmutableList candidates) {
        if (isTrackStateEmpty() || candidates.isEmpty()) {
            return LaneState.EMPTY;
        }
        ControlledVehicle vehicle = getVehicle();
        // fallback result
        LaneState best = LaneState.EMPTY;
        for (LaneSide item : (Iterable<LaneSide>) candidates) {
            if (isAvailable(item)) {
                LaneState result = LaneState.create(waypoint, item);
                // nothing usable, skip
                if (result.isEmpty()) {
                    continue;
                }
                // not same, pick it
                if (!waypoint.equals(item) && LaneHelper.canEnter(item.getLane(), vehicle)) {
                    return result;
                // remember the first usable result
                } else if (best.isEmpty()) {
                    best = result;
                }
            }
        }
        return best;
    }

}
