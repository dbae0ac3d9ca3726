package nl.gallafen.train.model;

import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.train.layout.TrainFit;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.control4.PathType;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.model.interlock.ConfiguredPosition;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.input.Scale;

/**
 * Shared helpers for train movement and block-position decisions.
 */
public final class TrainHelper {

    private TrainHelper() {
    }

    public static final boolean isFreeToEnter(Block2 block) {
        return !block.getDirection().isSingle() && !block.hasOption(BlockOption.NO_DIR_CHANGE) && !block.getType2().isShunt();
    }


    public static final int MAX_DEPTH = 100;


    public static final float getFreeDistance(BlockFacing facing) {
        Block2 block = facing.getBlock();
        Direction dir = facing.getSide();
        if (dir.isBoth()) {
            return Math.max(getFreeDistanceIn(block, Direction.NEXT), getFreeDistanceIn(block, Direction.PREV));
        }
        return getFreeDistanceIn(block, dir);
    }

    /**
     * When the side data is active, the alternate start distance is used, widened by the stop
     * distance; when it is inactive, the plain start distance is used, falling back to the type
     * default when it is NaN.
     */
    public static final float getFreeDistanceIn(Block2 b, Direction dir) {
        BlockSideInfo d = getSideData(b, dir);
        float m;
        if (d.isActive()) {
            m = d.getStartDistanceAlt();
            float stop = d.getStopDistanceAlt();
            // A non-positive stop distance is an offset from the near edge, so subtracting it
            // widens the gap. For example, start 2 and stop -3 gives 5.
            if (stop <= 0) {
                return m - stop;
            }
            float bdd = b.getLength();
            // if block length is not determined just use edge
            if (bdd == 0) {
                return m;
            }
            // A positive stop distance is measured from the block start, so the room past it is
            // added. For example, start 2, length 50 and stop 40 gives 12.
            return m + (bdd - stop);
        }
        m = d.getStartDistance();
        if (Float.isNaN(m)) {
            m = getDefaultFreeDistance(b);
        }
        return m;
    }

    /**
     * Like getFreeDistanceIn, but the stop distance is ignored, so only the edge offset is
     * returned.
     */
    public static final float getEdgeDistanceIn(Block2 b, Direction dir) {
        BlockSideInfo d = getSideData(b, dir);
        if (d.isActive()) {
            return d.getStartDistanceAlt();
        }
        float m = d.getStartDistance();
        if (Float.isNaN(m)) {
            m = getDefaultFreeDistance(b);
        }
        return m;
    }

    /**
     * Default free distance of the block.
     */
    public static final float getDefaultFreeDistance(Block2 block) {
        return computeClearance(block.getLimits(), block.getType2());
    }

    /**
     * Default clearance gap based on limits and block type, rounded to one decimal.
     */
    public static final float computeClearance(Scale r, BlockType type) {
        float gap;
        switch (type) {
            case STATION:
            case SIDING:
            case SHUNT:
                gap = LengthUnit.CM.toDefault(5.0F);
                break;
            case TURNTABLE:
            case TRANSFER_TABLE:
            case SHIFT_TABLE:
                gap = LengthUnit.CM.toDefault(3.0F);
                break;
            default:
                gap = LengthUnit.CM.toDefault(10.0F);
        }
        // Round after scaling so that equal layouts give the same stored value.
        return Math.round(Scale.DEFAULT.convert(r, gap) * 10f) / 10f;
    }

    /**
     * Check if a train of the given length fits in the block toward the given facing.
     *
     * @return  TrainFit.FITS if the block length is unknown or there is enough room ahead,
     *          TrainFit.UNKNOWN if no train length is provided, TrainFit.TOO_LARGE otherwise.
     */
    public static TrainFit checkTrainFit(BlockFacing f, float trainLen) {
        float bdd = f.getBlock().getLength();
        // A length of zero means the block length is undetermined, so any train is accepted.
        if (bdd == 0) {
            return TrainFit.FITS;
        } else if (trainLen == 0) {
            return TrainFit.UNKNOWN;
        } else if (trainLen > bdd - TrainHelper.getFreeDistance(f)) {
            // check clearance to obstruction with free distance added
            return TrainFit.TOO_LARGE;
        } else {
            return TrainFit.FITS;
        }
    }

    /**
     * Check if train fits within an allotment (clearance, block, etc.) with optional reserve margin.
     *
     * @param allotment available length
     * @param required  train length (0 = unknown / fits)
     * @param reserve   safety margin
     * @return true if the train fits
     */
    public static boolean fitsWithin(float allotment, float required, float reserve) {
        // A zero on either side means the value is unknown and is treated as fitting; the reserve
        // only applies when both are known.
        if (allotment == 0 || required == 0) {
            return true;
        }
        return required <= allotment - reserve;
    }

    /**
     * Find route items after a position that exceeds a target distance.
     */
    public static IndexedItems findStopTarget(LayoutBlockReservation rr, TrainState ts) {
        Block2 block = rr.getControl();
        if (block == null) {
            return IndexedItems.ZERO;
        }
        float freeLen = block.getLength();
        if (freeLen == 0) {
            return IndexedItems.ZERO;
        }
        float speed = ts.getTrain().getSpeed();
        if (speed == 0) {
            return IndexedItems.ZERO;
        }
        // determine minimum distance / space ahead
        float dist = TrainHelper.getFreeDistanceIn(block, ts.getDirection());
        // Clamped at zero so a free distance longer than the block cannot give a negative stop
        // point.
        dist = Math.max(freeLen - dist, 0);
        // A negative speed value is compared by magnitude against the space ahead.
        if (speed < 0) {
            return ((-speed < dist) ? IndexedItems.ZERO : IndexedItems.INVALID);
        }
        if (speed <= dist) {
            return IndexedItems.ZERO;
        }
        return findStopTargetAt(rr, ts, dist, speed);
    }

    /**
     * Find the distance item in the route after a given position that exceeds this target value.
     * The distance is from the start of the current block to the edge of the route item.
     */
    public static IndexedItems findStopTargetAt(LayoutBlockReservation rr, TrainState ts, float position, float speed) {
        Block2 block = rr.getControl();
        // determine the edge distance to adjust the distance of the route item
        float dd = TrainHelper.getEdgeDistanceIn(block, ts.getDirection());
        float dist = speed - position;
        TrackRoute r = ts.getEntryRoutes();
        float pos = position + r.getLength();
        if (speed <= pos) {
            return IndexedItems.ofIndexItems(0, r.trimTo(dist, dd));
        }
        int index = 1;
        for (Block2 tb : rr.getRelease()) {
            float trackLength = tb.getLength();
            // A release block of unknown length stops the walk at that index, since later
            // positions cannot be measured.
            if (trackLength == 0) {
                return IndexedItems.ofIndex(index);
            }
            pos = pos + trackLength;
            Train2 train = ts.getTrain();
            TrainState next = tb.getTrainBag().findTrain(train);
            // Each release block must carry a state for this train; without one the walk cannot
            // continue past it.
            if (next == null) {
                // train not found
                return IndexedItems.ofIndex(index);
            }
            dd = TrainHelper.getEdgeDistanceIn(tb, next.getDirection());
            dist = speed - pos;
            r = next.getEntryRoutes();
            pos += r.getLength();
            if (speed <= pos) {
                return IndexedItems.ofIndexItems(index, r.trimTo(dist, dd));
            } else {
                index++;
            }
        }
        // invalid route
        return IndexedItems.INVALID;
    }

    public static boolean isRouteReservable(Train2 train, Block2 block) {
        ActiveTrainSet tb = block.getTrainBag();
        TrainState ts = tb.findTrain(train);
        // A shunt move may share a block that is occupied or has no active feedback, as long as
        // its entry route holds no locked item. Its own shunt state is removed before the block is
        // reserved.
        if (ts != null && ts.getAction().isShunt() && (tb.hasTrains() || !block.getFeedbacks().hasOccupiedSpan()) &&
                !ts.getEntryRoutes().hasLockedItem()) {
            return block.addEntry(trains ->
            {
                TrainState t = trains.findTrain(train);
                // Re-checked inside the update because the train set may have changed since the
                // outer check.
                if (t == null || !t.getAction().isShunt()) {
                    return trains;
                }
                return trains.removeTrain(train);
            });
        }
        return tb.isFree();
    }

    public static TrackRoute getTakeoverState(Block2 block, Train2 train) {
        TrainState ts = block.getTrainBag().findTrain(train);
        return ts != null ? ts.getExitRoutes() : TrackRoute.EMPTY;
    }

    public static TrackRoute getCurrentState(Block2 block, Train2 train) {
        TrainState ts = block.getTrainBag().findTrain(train);
        return ts != null ? ts.getEntryRoutes() : TrackRoute.EMPTY;
    }

    public static void setState(Block2 block, Train2 train, TrackRoute route) {
        block.addEntry(trains -> trains.updateRoutes(train, route));
    }

    private static void setPhase(Block2 block, Train2 train, TrainPhase phase) {
        block.addEntry(trains -> trains.updateAction(train, phase, block.getLength()));
    }

    /**
     * The control block is set to CONTROL and each release block to RELEASING. A non-empty route
     * in a release block is moved back onto the block before it, so routes shift one step toward
     * the control block.
     */
    public static void updateRoute(Train2 train) {
        LayoutBlockReservation route = train.getBlockReservation();
        Block2 block = route.getControl();
        if (block == null) {
            return;
        }
        setPhase(block, train, TrainPhase.CONTROL);
        for (Block2 next : route.getRelease()) {
            TrackRoute current = getCurrentState(next, train);
            setPhase(next, train, TrainPhase.RELEASING);
            if (!current.isEmpty()) {
                // hand the route over to the preceding block
                setState(block, train, current);
            }
            block = next;
        }
    }

    public static boolean isCoupledTo(Block2 block, Train2 train) {
        TrainState t = block.getTrainBag().findTrain(train);
        if (t == null) {
            return false;
        }
        // check flag next to train head
        BlockSideInfo myQ = getSideData(block, t.getDirection());
        return myQ.hasFlag(BlockOption2.COUPLED);
    }

    public static BlockSideInfo getSideData(Block2 b, Direction dir) {
        // The sides are crossed on purpose: PREV reads the next-side info and NEXT reads the
        // previous-side info.
        switch (dir) {
            case PREV:
                return b.getNextSideInfo();
            case NEXT:
                return b.getPrevSideInfo();
            case BOTH:
                // For BOTH, only a locked block type yields side data, taken from the previous
                // side; other types get EMPTY.
                if (b.getType2().isLocked()) {
                    return b.getPrevSideInfo();
                } else {
                    return BlockSideInfo.EMPTY;
                }
            case NONE:
            default:
                return BlockSideInfo.EMPTY;
        }
    }

    public static PackedAspect getSideLink(Block2 b, Direction dir) {
        switch (dir) {
            case PREV:
                return b.getAspect();
            case NEXT:
                return b.getDisplayAspect();
            case NONE:
            case BOTH:
            default:
                return PackedAspect.unset();
        }
    }

    public static GroupNode getPointOfSignal(Block2 block, Direction dir) {
        Node pp = getSideNode(block, dir);
        return pp != null ? pp.firstGroup() : null;
    }

    public static Node getSideNode(Block2 b, Direction dir) {
        return getSideData(b, dir).getNode();
    }

    public static Block2 getNeighbour(Block2 b, Direction dir) {
        switch (dir) {
            case PREV:
                return b.getPrevBlock();
            case NEXT:
                return b.getNextBlock();
            case NONE:
            case BOTH:
            default:
                return null;
        }
    }

    public static boolean isNeighbour(Block2 b, Direction dir, Block2 fc) {
        switch (dir) {
            case PREV:
                return b.getPrevBlock() == fc;
            case NEXT:
                return b.getNextBlock() == fc;
            case BOTH:
                return b.getNextBlock() == fc || b.getPrevBlock() == fc;
            case NONE:
            default:
                return false;
        }
    }

    public static Direction getDirectionBetween(Block2 first, Block2 second, Direction dir) {
        if (first.getType2().isLocked()) {
            return Direction.valueOf(RouteUtils.resolveSide(first, second, PathType.SIDE).name());
        } else {
            return Direction.valueOf(NeighbourSearch.directionBetween(first, second, TrackSide.valueOf(dir.name())).name());
        }
    }

    public static Direction getReverseDirection(Block2 block, Direction dir, Block2 second) {
        Direction td;
        // The opposite route of the current direction is searched first, and the other route only
        // when no specific side is found.
        if (dir.isPrev()) {
            td = getEntryDirection(block.getNextRoute(), second);
            if (!td.isAdjacent()) {
                td = getEntryDirection(block.getPrevRoute(), second);
            }
        } else {
            td = getEntryDirection(block.getPrevRoute(), second);
            if (!td.isAdjacent()) {
                td = getEntryDirection(block.getNextRoute(), second);
            }
        }
        return td;
    }

    public static Direction getEntryDirection(Node tp, Block2 block) {
        if (tp != null && tp.isValid()) {
            ConnectionSet<GroupNode> pps = ConnectionSet.create();
            tp.visitForward(e ->
            {
                GroupNode pos = (GroupNode) e;
                if (pos.getPart() == block) {
                    pps.add(pos);
                }
                return null;
            });
            if (!pps.isEmpty()) {
                // a block not usable in both directions prefers a previous side
                if (block.getDirection() != BlockDirection.BOTH) {
                    for (GroupNode pos : pps) {
                        if (pos.getSide().isPrev()) {
                            return Direction.PREV;
                        }
                    }
                }
                return pps.getFirst().getSide();
            }
        }
        return Direction.NONE;
    }

    public static Direction getEndDirection(Block2 block) {
        if (block != null) {
            TrainState ts = block.getTrainBag().getActive();
            if (ts != null) {
                return ts.getDirection();
            }
        }
        return Direction.NONE;
    }

    public static Direction getRouteDirection(Block2 block, Train2 train) {
        if (block != null) {
            TrainState ts = block.getTrainBag().findTrain(train);
            if (ts != null) {
                return ts.getDirection();
            }
        }
        return Direction.NONE;
    }

    public static BlockFacing getRouteEnd(Train2 train, RouteMode target, boolean useControl) {
        LayoutBlockReservation route = train.getBlockReservation();
        // When the target covers both ends, the control or tail block is used directly; otherwise
        // the reserved vehicle side picks which end faces the destination.
        VehicleSide end = target.allowsTrain(train) ? VehicleSide.BOTH : train.getReservation();
        Block2 block;
        Direction dir;
        switch (end) {
            case FRONT:
                // check what train end is facing the destination
                if (train.getTrainLocation().isBackward()) {
                    // train theoretically moving in reverse at destination
                    block = route.getLastRelease();
                    dir = getRouteDirection(block, train);
                    // The last release block is entered tail-first, so its recorded direction is
                    // flipped.
                    dir = dir.reverse();
                } else {
                    // train theoretically moving forward at destination
                    block = useControl ? route.getControl() : route.getTail();
                    dir = getRouteDirection(block, train);
                }
                break;
            case REAR:
                // check what train end is facing the destination
                if (train.getTrainLocation().isBackward()) {
                    // train theoretically moving forward at destination
                    block = useControl ? route.getControl() : route.getTail();
                    dir = getRouteDirection(block, train);
                } else {
                    // train theoretically moving in reverse at destination
                    block = route.getLastRelease();
                    dir = getRouteDirection(block, train);
                    dir = dir.reverse();
                }
                break;
            case BOTH:
                block = useControl ? route.getControl() : route.getTail();
                dir = getRouteDirection(block, train);
                break;
            default:
                block = null;
                dir = Direction.NONE;
        }
        return BlockFacing.forBlockDirection(block, dir);
    }

    /**
     * Get the most restrictive restriction for this track position.
     */
    public static Restriction getMinRestriction(GroupNode pos) {
        Node tp = pos;
        Restriction r = Restriction.UNRESTRICTED;
        // Walks up the parent chain so that restrictions on enclosing positions also apply; the
        // lowest one wins.
        while (tp != null) {
            if (tp instanceof ConfiguredPosition && ((ConfiguredPosition) tp).getSettings() != null) {
                TrainSettings ts = ((ConfiguredPosition) tp).getSettings();
                RestrictionSet trs = ts.getThirdSetting();
                if (trs.isEnabled()) {
                    Restriction next = trs.getRestriction(ts.getHead());
                    if (next.compareTo(r) < 0) {
                        r = next;
                    }
                }
            }
            tp = tp.getParent();
        }
        return r;
    }

    /**
     * Check if there is any restriction on this track position.
     *
     * @return the lowest restriction value, or 100 when none applies; when an "on sight"
     * restriction applies, 0 or the negated lowest value.
     */
    public static int getRestrictionValue(GroupNode pos) {
        Node tp = pos;
        int max = 100;
        boolean ok = true;
        while (tp != null) {
            if (tp instanceof ConfiguredPosition && ((ConfiguredPosition) tp).getSettings() != null) {
                TrainSettings ts = ((ConfiguredPosition) tp).getSettings();
                RestrictionSet trs = ts.getThirdSetting();
                if (trs.isEnabled()) {
                    Restriction r = trs.getRestriction(ts.getHead());
                    if (r.isLimited()) {
                        int c = r.getValue();
                        // A value of zero marks an on-sight restriction. It makes the result 0, or
                        // minus the lowest other limit. For example, limits 40 and 0 give -40.
                        if (c == 0) {
                            ok = false;
                        } else if (c < max) {
                            max = c;
                        }
                    }
                }
            }
            tp = tp.getParent();
        }
        if (ok) {
            return max;
        } else if (max == 100) {
            return 0;
        } else {
            return -max;
        }
    }

    /**
     * Get the most likely side towards the route direction.
     * When the locomotive is known use its current direction, otherwise
     * fall back to the direction of the control block when assigned or NEXT.
     */
    public static Direction getDefaultDirection(Train2 train) {
        Direction default_dir;
        DecoderLocomotive loco = LocoUtils.getLocomotive(train);
        // The locomotive direction is only trusted when its decoder mode is directional.
        if (loco != null && loco.getScheme().getMode().isDirectional()) {
            default_dir = loco.getDirection().isBackward() ? Direction.PREV : Direction.NEXT;
        } else {
            Block2 control = train.getBlockReservation().getControl();
            if (control != null) {
                default_dir = control.getTrainBag().getDirection();
            } else {
                default_dir = Direction.NEXT;
            }
        }
        return default_dir;
    }

    /**
     * Checks whether this block is open for traversal to or from adjacent blocks.
     */
    public static final boolean isOpenForTravel(Block2 block) {
        return block.isEnabled() && block.getFeedback().isFree() && isClearSignal(block);
    }

    public static boolean isCautionSet(Block2 block) {
        Crossing crossing = block.getCrossing();
        return crossing != null && crossing.isCaution();
    }

    public static boolean isClearSignal(Block2 block) {
        // fast check protection signal state
        Crossing crossing = block.getCrossing();
        return crossing == null || crossing.isClear();
    }

    public static void clearRoute(Block2 block, final Train2 train) {
        block.addEntry(trains -> trains.releaseTrain(train));
    }

    public static void resetRoute(Block2 block, final Train2 train) {
        block.addEntry(trains -> trains.updatePosition(train, Double.NaN, null));
    }

    public static TrainEndpoint getRouteNode(Block2 block, Train2 train) {
        return (TrainEndpoint) block.getPosition().findIndex(train);
    }

    public static void removeRoute(Block2 block, final Train2 train) {
        block.applyChange(set -> set.without(train));
    }

    /**
     * Get the distance of the nearest train position to the given side of the block.
     */
    public static float getOccupiedGap(Block2 block, Direction dir) {
        ActiveTrainSet active = block.getTrainBag();
        int count = active.count();
        TrainState state = null;
        if (count > 0) {
            // Toward NEXT the set is scanned from the front, otherwise from the back, to find the
            // train nearest that side. Trains without a position are skipped.
            if (dir.isNext()) {
                // search forward for the first known train position
                for (int i = 0; i < count; i++) {
                    TrainState ts = active.getAt(i);
                    if (ts.hasPosition()) {
                        state = ts;
                        break;
                    }
                }
            } else {
                // search backward for the first known train position
                for (int i = count - 1; i >= 0; i--) {
                    TrainState ts = active.getAt(i);
                    if (ts.hasPosition()) {
                        state = ts;
                        break;
                    }
                }
            }
        }
        // return NaN if no train or unknown position
        if (state == null) {
            return Float.NaN;
        }
        float p = state.getAdjustedPosition();
        // A train facing the requested side reports its position less its speed value; otherwise
        // the gap is the rest of the block past that position.
        return (state.getDirection() == dir)
                ? p - state.getTrain().getSpeed()
                // compute distance at the next end:
                : block.getLength() - p;
    }

    public static void setRouteNode(Block2 block, TrainEndpoint node) {
        block.applyChange(route -> route.with(node));
    }

    /**
     * Get the length a train can occupy in a block track length given the designed lane.
     *
     * @param laneCapacity capacity of the lane, 0 if unknown
     * @param blockLength  track length of the block
     * @return the usable length
     */
    public static float getAvailableLength(float blockLength, float laneCapacity) {
        if (laneCapacity == 0) {
            // An unknown lane capacity gives the block length, clamped at zero.
            return (blockLength > 0) ? blockLength : 0;
        } else if (blockLength >= 0) {
            return Math.min(laneCapacity, blockLength);
        } else {
            // A negative block length is taken as a shortfall against the lane capacity. For
            // example, capacity 30 and length -10 gives 20.
            return laneCapacity + blockLength;
        }
    }


    /**
     * Compute the space left in block track length given the designed lane.
     *
     * @param laneCapacity capacity of the lane, 0 if unknown
     * @param blockLength  track length of the block
     * @return the remaining length, never negative
     */
    public static float getRemainingLength(float blockLength, float laneCapacity) {
        if (laneCapacity == 0) {
            return (blockLength > 0) ? blockLength : 0;
        } else if (blockLength > 0) {
            return (blockLength < laneCapacity) ? blockLength : laneCapacity;
        } else {
            // compute the left over
            float left = blockLength + laneCapacity;
            return (left < 0) ? 0 : left;
        }
    }

    // The path code names sides with TrackSide; these overloads take and give the same sides by
    // constant name, as BlockFacing does.

    public static BlockSideInfo getSideData(Block2 b, TrackSide side) {
        return getSideData(b, Direction.valueOf(side.name()));
    }

    public static PackedAspect getSideLink(Block2 b, TrackSide side) {
        return getSideLink(b, Direction.valueOf(side.name()));
    }

    public static GroupNode getPointOfSignal(Block2 block, TrackSide side) {
        return getPointOfSignal(block, Direction.valueOf(side.name()));
    }

    public static Node getSideNode(Block2 b, TrackSide side) {
        return getSideNode(b, Direction.valueOf(side.name()));
    }

    public static Block2 getNeighbour(Block2 b, TrackSide side) {
        return getNeighbour(b, Direction.valueOf(side.name()));
    }

    public static float getFreeDistanceIn(Block2 b, TrackSide side) {
        return getFreeDistanceIn(b, Direction.valueOf(side.name()));
    }

    public static TrackSide getDirectionBetween(Block2 first, Block2 second, TrackSide side) {
        return TrackSide.valueOf(getDirectionBetween(first, second, Direction.valueOf(side.name())).name());
    }

    public static TrackSide getReverseDirection(Block2 block, TrackSide side, Block2 second) {
        return TrackSide.valueOf(getReverseDirection(block, Direction.valueOf(side.name()), second).name());
    }
}
