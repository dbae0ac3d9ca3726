/*
 * Chooses how a train should follow a list of route segments from a given block facing.
 * findBestRoute uses RouteSlicer to cut the list into slices that overlap by one segment. It runs
 * a PathFinder on each slice, with flags set from the shunt mode, the dependency and the slice
 * itself. Each path found goes into one of two candidate lists. pickBest then returns the cheapest
 * candidate that keeps the train's track side, and falls back to one that changes side.
 */
package nl.gallafen.train.path;

import java.util.EnumSet;
import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ImmutableList;

public final class RouteFinder2 {
    public RouteFinder2(ImmutableList list, Train2 train, RouteType mode, RouteMode dependency, boolean lockTypes) {
        this.steps = list;
        this.train = train;
        this.shuntMode = mode;
        this.dependency = dependency;
        this.includeTypes = lockTypes;
    }

    public RouteCandidate findBestRoute(BlockFacing facing) {
        if (steps.isEmpty()) {
            return RouteCandidate.EMPTY;
        }
        ImmutableList trainSide = ImmutableList.empty();
        ImmutableList changeTrack = ImmutableList.empty();
        ImmutableList subPath = RouteSlicer.sliceForward(steps, (RouteSegment) steps.getFirst());
        RouteSegment lastItem;
        boolean trainDependent = dependency.allowsTrain(train);
        Block2 block = facing.getBlock();
        TrackSide side = facing.getTrackSide();
        // One flag set serves every slice: OCCUPIED and, with includeTypes, TYPES stay set
        // throughout. The other three flags are set or cleared on every pass so that no slice
        // inherits them from the one before.
        EnumSet<BlockState> blockState = EnumSet.<BlockState>of(BlockState.OCCUPIED);
        if (includeTypes)
            blockState.add(BlockState.TYPES);
        while (!subPath.isEmpty()) {
            int size = subPath.size();
            lastItem = (RouteSegment) subPath.getLast();
            // A slice of at most two segments is skipped without a search when its last segment's
            // start block already contains the facing.
            if (size <= 2 && lastItem.getStartBlock().containsFacing(facing)) {
                // Direct match with source
            } else {
                boolean reversible = shuntMode.isMixed() && lastItem.hasType(RouteRestriction.SHUNT);
                boolean shunt = shuntMode.isShunt() || reversible;
                boolean split = trainDependent || shunt;

                int limited = subPath.countUntil((Predicate<RouteSegment>) pair -> pair.hasType(RouteRestriction.CRITICAL));

                setFlag(blockState, BlockState.CHANGE_DIR, split);
                setFlag(blockState, BlockState.SHUNT, shunt);
                // With 7 segments and limited at 2, 7 - 2 = 5 is over 4, so LIMIT_DEPTH is set;
                // limited at 3 gives 4 and clears it.
                setFlag(blockState, BlockState.LIMIT_DEPTH, size - limited > 4);

                PathFinder info = PathFinder.create(subPath, train, blockState);
                PathNode flowItem = info.findPath(block, side);
                if (flowItem != null) {
                    if (flowItem.getTrackSide() == side) {
                        trainSide = trainSide.append(new RouteCandidate(subPath, flowItem));
                    } else if (split) {
                        changeTrack = changeTrack.append(new RouteCandidate(subPath, flowItem));
                    }
                }
            }
            // The next slice starts at this slice's last segment. sliceForward returns an empty
            // list once that segment is the last in steps, which ends the loop.
            subPath = RouteSlicer.sliceForward(steps, lastItem);
        }
        RouteCandidate p = pickBest(trainSide);
        if (p.isEmpty()) {
            p = pickBest(changeTrack);
        }
        return (p);
    }

    private static RouteCandidate pickBest(ImmutableList flows) {
        int size = flows.size();
        if (size == 0) {
            return RouteCandidate.EMPTY;
        }
        if (size == 1) {
            return (RouteCandidate) flows.getFirst();
        }
        RouteCandidate selected = RouteCandidate.EMPTY;
        int cost = Integer.MAX_VALUE;
        // Only a strictly lower cost replaces the current pick, so the first of equally cheap
        // candidates wins: costs 5, 3, 3 select the second. When there are two or more candidates,
        // one whose cost is Integer.MAX_VALUE is never picked.
        for (RouteCandidate flow : (Iterable<RouteCandidate>) flows) {
            int flowCost = flow.getCost();
            if (flowCost < cost) {
                cost = flowCost;
                selected = flow;
            }
        }
        return (selected);
    }

    private static void setFlag(EnumSet flags, Enum type, boolean set) {
        if (set) {
            flags.add(type);
        } else {
            flags.remove(type);
        }
    }

    private final ImmutableList steps;
    private final Train2 train;
    private final RouteType shuntMode;
    private final RouteMode dependency;
    private final boolean includeTypes;
}
