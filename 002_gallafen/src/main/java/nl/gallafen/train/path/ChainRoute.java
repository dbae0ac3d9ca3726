/*
 * Moves a train along a fixed car route built as a RouteNode chain, one route item at a time.
 * setTarget finds the chain node matching the current lane, resets the pass count and precomputes
 * the following node; resetTarget steps onto that precomputed node. Candidates for the next move
 * are lanes of the next item that can be reached forward from the source, and resolve turns them
 * into a lane state. Nodes with a back link send the train back until the route's repeat count is
 * reached.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * Recursion strategy for fixed routes
 */
public final class ChainRoute extends AbstractRouteSelector {

    private final RouteNode chain;
    private final int limit;
    /**
     * Back links met since the last setTarget, compared with limit.
     */
    private int count;
    private RouteNode current;
    /**
     * Node that resetTarget moves to and whose lanes findCandidates offers.
     */
    private RouteNode nextNode;

    public ChainRoute(final SignalRoute controller, final CarRoute route) {
        super(controller);
        this.chain = RouteNode.fromRoute(route);
        this.limit = route.getRepeatCount();
        this.updateTarget();
    }

    @Override
    protected void setTarget(final LaneSide position) {
        super.setTarget(position);
        this.count = 0;
        // Null when no chain node matches the position; computeNext then returns null too.
        this.current = this.chain.findFrom(position);
        this.nextNode = this.computeNext();
    }

    @Override
    protected void resetTarget(LaneSide target) {
        super.resetTarget(target);
        this.current = this.nextNode;
        this.nextNode = this.computeNext();
    }

    @Override
    public synchronized WaitingChance chanceFor(final Turnout block) {
        this.ensureTarget(block);
        // Waiting chance of the item the train is currently at, read after ensureTarget has run
        // for the block.
        return this.current.getElement().getWait();
    }

    @Override
    public void onBlockFreed(final Turnout block) {
        if (!this.hasCandidates())
            this.finishController();
    }

    /**
     * Each time a node with a back link is passed, the count goes up by one. While the route is
     * not exhausted, the back link is taken when limit is zero or the count is still below it.
     * Example with limit 2: the first pass returns the back link. The second pass returns the
     * forward node, or resets the controller and returns null when this node is the last one.
     */
    private RouteNode computeNext() {
        RouteNode pending = this.current;
        if (pending == null)
            return null;
        final RouteNode forward = pending.getNext();
        final RouteNode reverse = pending.getPrevious();
        if (reverse != null) {
            this.count++;
            if (!this.isExhausted()) {
                if (this.limit == 0 || this.count < this.limit)
                    // Can continue
                    return reverse;
                if (forward == null)
                    // Stop at min
                    this.resetController();
            }
        }
        return forward;
    }

    @Override
    protected final ImmutableList findCandidates(final LaneSide source) {
        RouteNode node = this.nextNode;
        if (node == null)
            return ImmutableList.empty();
        final CarRouteItem item = node.getElement();
        ImmutableList lanes = item.getLanes();
        if (lanes.isEmpty())
            return ImmutableList.empty();
        // Items with a reversed order offer their lanes last to first.
        lanes = item.getOrder().isReversed() ? lanes.reversed() : lanes;
        final Node table = source.getRoute().getNode();
        final ConnectionSet dst = ConnectionSet.create(lanes.size());
        // Each lane is matched against group nodes reached forward from the source route's node; a
        // matching node is returned to the visitor, a non-matching one gives null.
        for (LaneSide lane : (Iterable<LaneSide>) lanes)
            table.visitForward(option -> {
                final GroupNode check = (GroupNode) option;
                final Turnout block = (Turnout) check.getPart();
                if (block != null) {
                    final TrackSide side = TrackSide.valueOf(check.getSide().name());
                    if (lane.covers(block, side) && this.allowsSide(block, side)) {
                        LaneSide laneOption = lane;
                        // A lane open on both sides is narrowed to the block and side actually
                        // reached.
                        if (lane.getSide().isBoth())
                            laneOption = new LaneSide(block, side);
                        // Skips duplicates when several lanes or visits give the same lane side.
                        if (!dst.contains(laneOption))
                            dst.add(laneOption);
                        return check;
                    }
                }
                return null;
            });
        return ImmutableList.copyOfCollection(dst);
    }

    @Override
    protected LaneState resolve(final LaneSide source, final ImmutableList routes) {
        if (routes.isEmpty())
            return LaneState.EMPTY;
        // Check contained sections
        LaneState result = LaneState.EMPTY;
        // The first available target other than the source wins at once. A state that stays on the
        // source is kept only as a fallback for when no other target works, and EMPTY is returned
        // when none works.
        for (LaneSide target : (Iterable<LaneSide>) routes) {
            if (isAvailable(target)) {
                LaneState option = LaneState.create(source, target);
                if (!option.isEmpty()) {
                    if (!source.equals(target))
                        // Full route
                        return option;
                    else if (result.isEmpty())
                        result = option;
                }
            }
        }
        return result;
    }
}
