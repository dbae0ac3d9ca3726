/*
 * Static helpers over layout blocks and locomotives. Margins and train lengths decide whether a
 * train fits its control block and how many release blocks it spills into. Detection lets occupied
 * release blocks be freed from the tail. Direction and route queries map PREV and NEXT onto block
 * sides, neighbours and RouteSearch walks. totalLength, fitStatus and overflowIndex share a sign
 * convention: a negative length has at least one unknown part, and its magnitude is the sum of the
 * known parts.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.ClearRouteRule;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.route.RouteState;

public class LayoutUtils {

    /**
     * Used only for the FINE trace in checkDetection.
     */
    private static Logger logger = Logger.getLogger(LayoutUtils.class.getName());

    public static final float lengthOf(LayoutBlock block) {

        float len = block.getMargin();

        // A NaN margin falls back to the default clearance for the block's gauge and type; any
        // other value is used as is.
        if (Float.isNaN(len)) {
            return clearanceFor(block.getUnits(), block.getType());
        }
        else {
            return len;
        }
    }

    /**
     * Clearance in centimetres for the default gauge, by type: 10 for sidings, shunting tracks and
     * stations, 5 for transfer tables and turntables, 18 otherwise. convert scales it for gauge sc
     * and the result is rounded to one decimal, so 9.87 becomes round(98.7) / 10 = 9.9.
     */
    public static final float clearanceFor(Gauge sc, BlockType mode) {
        float res;
        switch (mode) {
            case SIDING:
            case SHUNT:
            case STATION:
                res = LengthUnit.CM.toDefaultUnit(10);
                break;
            case TRANSFER_TABLE:
            case TURNTABLE:
                res = LengthUnit.CM.toDefaultUnit(5);
                break;
            default:
                res = LengthUnit.CM.toDefaultUnit(18);
        }

        return (float) (Math.round(Gauge.DEFAULT.convert(sc, res)* 10F)) / 10F;
    }

    /**
     * Adds the magnitudes of the locomotive's length, its vehicle's length and, only for a
     * traction head, each chained locomotive's recursive total; if any part is zero or negative,
     * the sum is returned negated. Example: loc 20, vehicle -5 and one chained loc of 15 give 40,
     * returned as -40.
     */
    public static float totalLength(Locomotive2 loc) {
        boolean invalid = false;
        float len = loc.getLength();

        // An all-zero train returns -0.0F, which still compares equal to 0 in the callers' checks.
        if (len <= 0) {
            invalid = true;
            len = -len;
        }

        Vehicle veh = loc.getVehicle();

        if (veh != null) {
            float vlen = veh.getLength();
            if (vlen <= 0) {
                invalid = true;
                len += -vlen;
            }
            else {
                len += vlen;
            }
        }

        Traction tract = loc.getTraction();
        if (tract != null) {
            Iterator<Locomotive2> iter;

            if (tract.getHead() == loc) {
                for (iter = tract.getChain().iterator(); iter.hasNext(); ) {
                    float olen = totalLength(iter.next());
                    if (olen <= 0) {
                        invalid = true;
                        len += -olen;
                    }
                    else {
                        len += olen;
                    }
                }
            }
        }

        if (invalid) {
            return -len;
        }
        else {
            return len;
        }
    }

    /**
     * Compares len with the usable length, which is the track length minus lengthOf. Example with
     * track 100 and margin 18, so usable 82: 80 fits, 90 is too large, -80 is unknown, and -90 is
     * too large.
     */
    public static TrainFit fitStatus(LayoutBlock item, float len) {
        float trackLen = item.getLength();

        // Checked first, so a block of unknown length (0) accepts even a zero-length train.
        if (trackLen == 0) {
            return TrainFit.FITS;
        }
        else if (len == 0) {
            return TrainFit.UNKNOWN;
        }

        // Not clamped here, so a margin longer than the track makes any non-zero train too large.
        float mlen = trackLen - lengthOf(item);

        if (len < 0) {
            // Unknown length

            return -len < mlen ? TrainFit.UNKNOWN : TrainFit.TOO_LARGE;
        }
        else if (len > mlen) {
            return TrainFit.TOO_LARGE;
        }
        else {
            return TrainFit.FITS;
        }
    }

    /**
     * Number of release blocks the train needs beyond the control block. It is 0 when the train
     * fits there, or when there is no control block, no track length or no train. Otherwise it is
     * a count from findSlot, or -1 when the train cannot fit.
     */
    public static int overflowIndex(BlockReservation conn, Locomotive2 loc) {
        LayoutBlock block = conn.getControl();

        if (block == null) {
            return 0;
        }
        float trackLength = block.getLength();

        if (trackLength == 0) {
            // Unknown length

            return 0;
        }

        float trainLength = totalLength(loc);

        if (trainLength == 0) {

            // No train, so even 0 fits

            return 0;
        }

        float minLength = Math.max(trackLength - lengthOf(block), 0F);

        // A partly unknown length is never spread over release blocks; it either fits the control
        // block or is rejected.
        if (trainLength < 0) {
            // Unknown speed/length, must be at least the control block fully occupied

            return -trainLength < minLength ? 0 : -1;
        }
        else if (trainLength <= minLength) {
            return 0;
        }
        else {
            return findSlot(conn, minLength, trainLength);
        }
    }

    /**
     * Moves pos from start over the release blocks and returns i + 1 for the first block i at
     * which end is covered, or -1 when the list runs out; a block of length 0 ends the walk as if
     * it were long enough. Example: start 82, end 140, first block 50, control route distance 10:
     * 140 <= 132 fails, pos becomes 142, and 140 <= 142 returns 1.
     */
    public static int findSlot(BlockReservation block, float start, float end) {

        if (end <= start) {
            return 0;
        }
        else {
            ImmutableList reserved = block.getRelease();

            int _sz = reserved.size();
            float pos = start;

            for (int i = 0; i < _sz; i++) {
                LayoutBlock item = (LayoutBlock) reserved.get(i);

                float trackLen = item.getLength();

                if ((trackLen == 0) || (end <= (pos + trackLen))) {
                    // Terminate

                    return i + 1;
                }

                // Include the reservation length of the previous block. Note that the first iteration looks for
                // a possible routed item in the control block.

                LayoutBlock pivot = (i == 0) ? block.getControl() : (LayoutBlock) reserved.get(i - 1);
                pos += getReservedLength(pivot) + trackLen;

                if (end <= pos) {
                    return i + 1;
                }
            }

            return -1;
        }
    }

    /**
     * A null or undetected locomotive fails, as does an undetected vehicle; a traction head also
     * needs every chained locomotive to pass recursively.
     */
    public static boolean isDetectable(Locomotive2 loc) {
        if (loc == null || !loc.isDetected()) {
            return false;
        }

        Vehicle veh = loc.getVehicle();
        if (veh != null) {
            if (!veh.isDetected()) {
                return false;
            }
        }

        Traction tract = loc.getTraction();
        if (tract != null) {
            Iterator<Locomotive2> iter;

            if (tract.getHead() == loc) {
                for (iter = tract.getChain().iterator(); iter.hasNext(); ) {
                    if (!isDetectable(iter.next())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Frees the reservation's release blocks from the last one backwards. It stops at the first
     * block that has no occupancy-type sensor or that reserveFor leaves unfree, so only a
     * contiguous tail is freed. The locomotive must have a reservation, since conn is used without
     * a null check.
     */
    public static void checkDetection(Locomotive2 loc) {
        // Pre-check some invariants

        BlockReservation conn = loc.getReservation();

        if (!conn.hasRelease() || !isDetectable(loc)) {
            return;
        }

        // Try to free the blocks from end to start

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Loc '" + loc.getName2() + "' detectable and checked");
        }
        List elem = conn.getRelease();

        for (int i = elem.size() - 1; i >= 0; i--) {
            LayoutBlock block = (LayoutBlock) elem.get(i);

            if (!LayoutUtils.hasOccupancy(block) || !reserveFor(loc, block)) {
                break;
            }
        }
    }

    /**
     * Frees a block this locomotive is releasing once the block has no active feedback and is not
     * pending, setting freeState with a ClearRouteRule and returning true. Otherwise it returns
     * whether the side info read at the start is free.
     */
    public static boolean reserveFor(Locomotive2 loc, LayoutBlock block) {
        LocationReservation info = block.getSideInfo();

        if (info.isReleasingBy(loc)) {
            // Check if there is active occupancy.

            boolean isActive = ((BlockController) block).hasActiveFeedback() || ((BlockController) block).isPending();

            if (!isActive) {
                block.setSideInfoAndMode(LocationReservation.freeState, new ClearRouteRule(loc));

                return true;
            }
        }

        return info.isFree();
    }

    /**
     * Route distance of a BlockController, or 0 for other blocks; findSlot adds it for the block
     * preceding each release block.
     */
    public static float getReservedLength(LayoutBlock blk) {
        if (blk instanceof BlockController) {
            return ((BlockController) blk).getRouteDistance();
        }
        else {
            // Return 0

            return 0F;
        }
    }

    public static boolean hasClearPath(LayoutBlock blk) {
        ActiveTrackFilter predicate = new ActiveTrackFilter();
        return blk.getFeedbacks().anyMatch(predicate);
    }

    /**
     * True when at least one feedback sensor has type OCCUPANCY, whatever that sensor currently
     * reports.
     */
    public static boolean hasOccupancy(LayoutBlock blk) {
        OccupancyFilter predicate = new OccupancyFilter();
        return blk.getFeedbacks().anyMatch(predicate);
    }

    /**
     * Crossed mapping: PREV reads the next side, NEXT reads the previous side, and any other
     * direction gives BlockInfo.EMPTY.
     */
    public static BlockInfo getAdjacentEnd(LayoutBlock block, Direction dir) {
        switch (dir) {
            case PREV:
                return block.getNextSide();

            case NEXT:
                return block.getPrevSide();

            default:
                return BlockInfo.EMPTY;
        }
    }

    /**
     * PREV gives the front signal, NEXT the back signal, and anything else SignalAspect2.NONE.
     */
    public static SignalAspect2 getAdjacentState(LayoutBlock block, Direction dir) {
        switch (dir) {
            case PREV:
                return block.getSignalFront();

            case NEXT:
                return block.getSignalBack();

            default:
                return SignalAspect2.NONE;
        }
    }

    public static TrackEnd getAdjacentRoute(LayoutBlock block, Direction dir) {
        Route halfTrack = getAdjacentTrack(block, dir);

        return halfTrack != null ? halfTrack.getNextNode() : null;
    }

    public static Route getAdjacentTrack(LayoutBlock block, Direction dir) {
        return getAdjacentEnd(block, dir).getRoute();
    }

    /**
     * PREV gives the twin, NEXT the mate, and any other direction null.
     */
    public static LayoutBlock getNeighbour(LayoutBlock blk, Direction dir) {
        switch (dir) {
            case PREV:
                return blk.getTwin();

            case NEXT:
                return blk.getMate();

            default:
                return null;
        }
    }

    /**
     * BOTH gathers the distinct blocks reached from either end. Another direction gathers those
     * reached through the track on that side, and returns ImmutableList.empty() when that side has
     * no track.
     */
    public static List collectRoutes(LayoutBlock blk, Direction dir) {
        List res;

        if (dir.isBoth()) {
            res = ListFactory.newList();
            RouteSearch.collectNeighbours(blk, res);
        }
        else {
            Route halfTrack = getAdjacentTrack(blk, dir);

            if (halfTrack == null) {
                res = ImmutableList.empty();
            }
            else {
                res = ListFactory.newList();
                RouteSearch.collectAll(halfTrack, res);
            }
        }

        return res;
    }

    /**
     * Blocks whose type reports isLocked use RouteHelper's axis logic and ignore dir; others
     * search both ends through classifyDirections, with dir as the approach mode.
     */
    public static Direction resolveDirection(LayoutBlock fromBlock, LayoutBlock toBlock, Direction dir) {
        if (fromBlock.getType().isLocked()) {
            // Turntables work differently..

            return RouteHelper.resolveDirection(fromBlock, toBlock);
        }
        else {
            return RouteSearch.classifyDirections(fromBlock, toBlock, dir);
        }
    }

    /**
     * A BOTH edge with a target block is narrowed: NEXT if that block's mate is the edge's block,
     * PREV if its twin is, otherwise NONE. All other edges keep their direction.
     */
    public static Direction getDirection(TrackEnd edge) {
        Direction drctn = edge.getDirection();

        if (drctn.isBoth()) {
            LayoutBlock nextBlk = edge.getBlock2();

            if (nextBlk != null) {
                LayoutBlock curBlk = edge.getBlock();

                if (drctn.isBoth()) {
                    if (nextBlk.getMate() == curBlk) {
                        drctn = Direction.NEXT;
                    }
                    else if (nextBlk.getTwin() == curBlk) {
                        drctn = Direction.PREV;
                    }
                    else {
                        drctn = Direction.NONE;
                    }
                }
            }
        }

        return drctn;
    }

    /**
     * A block with a single elapsed direction is searched from end B only. Otherwise dir just
     * orders the search: end A first for PREV and end B first otherwise, with the other end tried
     * when the first gives no set direction.
     */
    public static Direction resolveDirectionTo(LayoutBlock fromBlock, Direction dir, LayoutBlock toBlock) {
        // Figure out the route in 2 candidate paths.
        Direction thisDir;

        if (fromBlock.getElapsed().isSingle()) {
            thisDir = findDirection(fromBlock.getEndB(), toBlock);
        }
        else {
            if (dir.isPrev()) {
                thisDir = findDirection(fromBlock.getEndA(), toBlock);

                if (!thisDir.isSet()) {
                    thisDir = findDirection(fromBlock.getEndB(), toBlock);
                }
            }
            else {
                thisDir = findDirection(fromBlock.getEndB(), toBlock);

                if (!thisDir.isSet()) {
                    thisDir = findDirection(fromBlock.getEndA(), toBlock);
                }
            }
        }

        return thisDir;
    }

    /**
     * Gathers the edges from route that end in track, and no edges gives NONE. If track's elapsed
     * direction is not BOTH, any PREV edge gives PREV. Otherwise the result is the first edge's
     * direction, or NONE when that elapsed direction is single.
     */
    public static Direction findDirection(Route route, LayoutBlock track) {
        if (route == null) {
            return Direction.NONE;
        }
        else {
            ObjectList<TrackEnd> candidates = ObjectList.create();
            RouteSearch.collectFrom(route, candidates, track);

            if (candidates.isEmpty()) {
                return Direction.NONE;
            }
            else {
                BlockDirection blkDir = track.getElapsed();

                // A candidate reached in the previous direction takes precedence.

                if (blkDir != BlockDirection.BOTH) {
                    for (Iterator<TrackEnd> iter = candidates.iterator(); iter.hasNext(); ) {
                        if (iter.next().getDirection().isPrev()) {
                            return Direction.PREV;
                        }
                    }
                }

                if (!blkDir.isSingle()) {
                    return candidates.first().getDirection();
                }
                else {
                    return Direction.NONE;
                }
            }
        }
    }

    /**
     * Returns null while toBlock's target mode is not adjacent or no path is found, and otherwise
     * whether the path's direction matches. Locked-type blocks use the RouteHelper axis. Others
     * try NEXT, then PREV only after a null result and only for a block that is not single, so
     * FALSE from NEXT is final.
     */
    public static Boolean routeAllowed(LayoutBlock fromBlock, LayoutBlock toBlock) {
        Direction dir = toBlock.getTargetMode();

        if (!dir.isAdjacent()) {
            // Not yet known

            return null;
        }
        else if (fromBlock.getType().isLocked()) {
            // Use axis logic

            return checkRoute(fromBlock, RouteHelper.resolveDirection(fromBlock, toBlock), toBlock, dir);
        }
        else {
            // First try next direction

            Boolean res = checkRoute(fromBlock, Direction.NEXT, toBlock, dir);

            if (res == null && !fromBlock.getElapsed().isSingle()) {
                // Still allowed in the other direction?

                res = checkRoute(fromBlock, Direction.PREV, toBlock, dir);
            }

            return res;
        }
    }

    /**
     * An edge with an adjacent direction matches when it is the reverse of dir; otherwise
     * RouteHelper.getDirectionBetween must equal dir. Returns null when the side has no track or
     * no edge is found.
     */
    private static Boolean checkRoute(LayoutBlock fromBlock, Direction dir, LayoutBlock toBlock, Direction toDir) {
        Route halfTrack = getAdjacentTrack(fromBlock, dir);

        if (halfTrack != null) {
            // Scan the routable route items thru the tracks

            TrackEnd edge = RouteSearch.findRouteFrom(halfTrack, toBlock, toDir);

            if (edge != null) {
                Direction edir = edge.getDirection();
                boolean isMatching = edir.isAdjacent() ? edir == dir.reverse() :
                                     RouteHelper.getDirectionBetween(fromBlock, toBlock) == dir;

                return Boolean.valueOf(isMatching);
            }
        }

        return null;
    }

    /**
     * Removes duplicate (block, direction) pairs. This depends on BlockPosition equality.
     */
    public static List getRouteCandidates(LayoutBlock blk, Direction exclude) {
        // The side searched is the exclude side itself. Each collected edge with a target block
        // becomes a BlockPosition of that block and the edge's direction.
        Route startTrn = getAdjacentTrack(blk, exclude);

        if (startTrn != null) {
            List temp = ListFactory.newList(4);
            startTrn.collectInto(temp, blk);

            if (!temp.isEmpty()) {
                List proxies = ListFactory.newList(temp.size());

                for (Iterator<TrackEnd> iter = temp.iterator(); iter.hasNext(); ) {
                    TrackEnd nd = iter.next();
                    LayoutBlock nxt = nd.getBlock2();

                    if (nxt != null) {
                        Direction prpos = nd.getDirection();

                        BlockPosition prx = new BlockPosition(nxt, prpos);

                        if (!proxies.contains(prx)) {
                            proxies.add(prx);
                        }
                    }
                }

                return proxies;
            }
        }

        return ImmutableList.empty();
    }

    /**
     * Zero candidates give null, and a single one is returned as is. Otherwise each later
     * candidate challenges the current best. When preferred is adjacent and the directions differ,
     * the candidate wins if its direction opposes preferred; else fewer reserved turnouts win,
     * then fewer collected items, and ties keep the earlier one. Example: a best with 3 items and
     * 1 reserved against a candidate with 2 and 1: the reserved counts tie and 2 < 3, so the
     * candidate wins.
     */
    public static TrackEnd pickBest(ObjectList<TrackEnd> candidates, Direction preferred) {
        int _sz = candidates.size();

        if (_sz == 0) {
            return null;
        }
        else if (_sz == 1) {
            return candidates.first();
        }

        // Reused for each candidate and cleared before each collectInto.
        ObjectList turnouts = ObjectList.create();
        Iterator<TrackEnd> iter = candidates.iterator();

        TrackEnd cur = iter.next();
        Direction mindir = cur.getDirection();

        TrackEnd best = cur;

        if (iter.hasNext()) {
            boolean usePreferred = preferred.isAdjacent();

            int len = 0;    // length of current best route;
            int strength = 0;

            cur.collectInto(turnouts);
            len = turnouts.size();
            strength = countTurnouts(turnouts);

            while (iter.hasNext()) {
                cur = iter.next();
                Direction sdir = cur.getDirection();

                turnouts.clear();

                cur.collectInto(turnouts);
                _sz = turnouts.size();

                int nstrength = countTurnouts(turnouts);
                boolean newbest;

                if (usePreferred && (mindir != sdir)) {
                    newbest = sdir.opposes(preferred);
                }
                else if (nstrength == strength) {
                    newbest = _sz < len;
                }
                else {
                    newbest = nstrength < strength;
                }

                if (newbest) {
                    best = cur;
                    len = _sz;
                    strength = nstrength;
                    mindir = sdir;
                }
            }
        }

        return best;
    }

    /**
     * Elements must be Signal, or the loop's implicit cast throws ClassCastException.
     */
    public static final int countTurnouts(Collection turnouts) {

        int strength = 0;

        for (Iterator<? extends Signal> niter = turnouts.iterator(); niter.hasNext(); ) {
            if (niter.next().getReservation().isReserved()) {
                strength++;
            }
        }

        return strength;
    }

    /**
     * Elements must be RouteTrack, or the loop's implicit cast throws ClassCastException.
     */
    public static final int countReady(Collection signals) {

        int ready = 0;

        for (Iterator<? extends RouteTrack> siter = signals.iterator(); siter.hasNext(); ) {
            if (siter.next().isReserved()) {
                ready++;
            }
        }

        return ready;
    }

    public static SignalAspect2 toState(State s) {
        if (s instanceof SignalAspect2) {
            return (SignalAspect2) s;
        }
        else {
            return SignalAspect2.fromCode(s.getCode());
        }
    }

    /**
     * Walks the parents from the edge's parent. The first turnout node that is SLOW, or STANDARD
     * and set to the branch, gives true, so a STANDARD turnout set straight does not stop the
     * walk.
     */
    public static boolean hasSlowDrive(TrackEnd edge) {
        Route track = edge.getParent();

        while (track != null) {
            if (track instanceof TurnoutNode) {
                TurnoutModel mdl = ((TurnoutNode) track).getNode();
                TurnoutSpeed tspeed = mdl.getSpeedType();

                if (tspeed == TurnoutSpeed.STANDARD) {
                    TurnoutState tstate = (TurnoutState) mdl.getState();

                    if (tstate.isBranch()) {
                        return true;
                    }
                }
                else if (tspeed == TurnoutSpeed.SLOW) {
                    return true;
                }
            }

            track = track.getParent();
        }

        return false;
    }

    /**
     * With an adjacent heading, returns PREV if the locomotive's direction is adjacent, else NEXT.
     * Otherwise it returns the control block's side-info direction, or NEXT when there is no
     * control block.
     */
    public static Direction getTurnDirection(Locomotive2 loc) {
        // Get heading

        Direction turnDir;
        Direction initDir = loc.getHeading().getDirection();

        if (initDir.isAdjacent()) {
            // Fix-up turn direction

            turnDir = loc.getDirection().isAdjacent() ? Direction.PREV : Direction.NEXT;
        }
        else {

            // Need turn logic

            LayoutBlock reservCtl = loc.getReservation().getControl();

            if (reservCtl == null) {
                turnDir = Direction.NEXT;
            }
            else {

                // Get turn direction

                turnDir = reservCtl.getSideInfo().getDirection();
            }
        }
        return turnDir;
    }

    /**
     * A locomotive that runs its route goes on to finish it.
     */
    public static void finishRoute(Locomotive2 loc) {
        // Other states are left unchanged, so repeating the call adds nothing.
        if (loc.getRouteState() == RouteState.ACTIVE) {
            loc.setRouteState(RouteState.FINISHING);
        }
    }

    private LayoutUtils() {
        super();
    }
}
