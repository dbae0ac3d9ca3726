/*
 * Sets routes for a train by walking a chain of RouteNode2 items built from a CarRoute, where
 * split nodes can loop back to an earlier node for a bounded number of passes. setRoute places the
 * walk at the node that matches the route and resets the pass counter. setCurrentRoute moves
 * current2 to the precomputed next node and computes the one after it. collectCandidates turns the
 * next node's lanes into lane sides found forward from the current route. createRoute then picks
 * the first of these that gives a non-empty lane state, preferring one that leaves the current
 * lane.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.path.SignalRoute;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Manager to set a route with a train state, containing a list of sublists
 * with alternative choices.
 */
public final class ChainedRouteSelector extends RouteHolder {

    private final RouteNode2 chain;
    private final int maxCount;
    /**
     * Counts passes over split nodes since the last setRoute; one counter serves every split node
     * in the chain.
     */
    private int counter;
    private RouteNode2 current2;
    private RouteNode2 next;

    public ChainedRouteSelector(SignalRoute signal, CarRoute state) {
        super(signal);

        this.chain = RouteNode2.build(state);
        this.maxCount = state.getRepeatCount();
        // chain and maxCount are assigned before this call, so any setRoute reached from it finds
        // them in place.
        updateRoute();
    }

    @Override
    protected void setRoute(LaneSide route) {
        super.setRoute(route);

        // The counter is cleared before nextNode runs, so the pass count for the new route starts
        // at 0.
        counter = 0;
        current2 = chain.find(route);
        next = nextNode();
    }

    @Override
    protected void setCurrentRoute(LaneSide route) {
        super.setCurrentRoute(route);

        current2 = next;
        next = nextNode();
    }

    @Override
    public synchronized WaitingChance chanceFor(Turnout source) {
        // updateFor runs first so that current2 matches the source turnout before its waiting
        // chance is read.
        updateFor(source);

        final CarRouteItem element = current2.getElement();

        return element.getWait();
    }

    @Override
    public void onBlockFreed(Turnout source) {
        // Once no candidate is left, the next freed block finishes the controller.
        if (!hasCandidates()) {
            finishController();
        }
    }

    private RouteNode2 nextNode() {
        final RouteNode2 current = this.current2;

        if (current == null) {
            return null;
        }

        final RouteNode2 rs = current.getNext();
        final RouteNode2 previous = current.getPrevious();

        // Only nodes that RouteNode2.build linked back carry a previous node, so a null here means
        // plain forward movement without counting.
        if (previous == null) {
            // Not a split-node, use default next
            return rs;
        }

        // A split node had been passed, increase split count
        ++counter;

        if (isExhausted()) {
            return rs;
        }

        // Example with maxCount 2: the first pass raises counter to 1 and loops back to previous;
        // the second raises it to 2 and moves on to the next node. A maxCount of 0 loops back
        // every time unless isExhausted says otherwise.
        if (maxCount == 0 || counter < maxCount) {
            // Still within range, use previous
            return previous;
        }

        // When the limit is reached at a node with nothing after it, the controller is reset and
        // null is returned.
        if (rs == null) {
            // Last split node without alternative
            resetController();
        }

        return rs;
    }

    /**
     * Returns the valid route to use as next element.
     */
    @Override
    protected final ImmutableList<LaneSide> collectCandidates(LaneSide current) {
        final RouteNode2 runner = next;

        if (runner == null) {
            // No more route selections in this node
            return ImmutableList.empty();
        }

        final CarRouteItem element = runner.getElement();
        final ImmutableList<LaneSide> keys = element.getLanes();

        if (keys.isEmpty()) {
            // This route does not contain steps
            return ImmutableList.empty();
        }

        final ImmutableList<LaneSide> ordered;

        // Alternate order reverses the lanes, which reverses candidate order and so the preference
        // createRoute applies.
        if (element.getOrder().isAlternate()) {
            ordered = keys.reversed();
        } else {
            ordered = keys;
        }

        final Node route = current.getRoute().getNode();
        final CircularArrayDeque<LaneSide> endpoints = CircularArrayDeque.withCapacity(ordered.size());

        for (LaneSide step : ordered) {
            route.visitForward(element2 -> {
                final GroupNode end2 = (GroupNode)element2;
                final Turnout source = (Turnout)end2.getPart();

                if (source == null) {
                    return null;
                }

                // Maps by constant name, so valueOf throws IllegalArgumentException if the group
                // node's side has no TrackSide of the same name.
                final TrackSide side = TrackSide.valueOf(end2.getSide().name());

                if (!step.covers(source, side)) {
                    // Not the same route
                    return null;
                }

                if (!allowsSide(source, side)) {
                    // Not available to set
                    return null;
                }

                final LaneSide candidate;

                // A lane whose side is both is narrowed to the exact turnout and side found, so
                // each candidate names one direction.
                if (!step.getSide().isBoth()) {
                    // Use route as is
                    candidate = step;
                } else {
                    // Use exact route selector
                    candidate = new LaneSide(source, side);
                }

                // The duplicate check uses the candidate, and the candidate is what gets
                // added.
                if (!endpoints.contains(candidate)) {
                    endpoints.add(candidate);
                }

                return end2;
            });
        }

        // Candidates keep lane order first, then the order in which the forward walk met them.
        return ImmutableList.copyOfMutable(endpoints);
    }

    @Override
    protected LaneState createRoute(LaneSide current, ImmutableList<LaneSide> endpoints) {
        if (endpoints.isEmpty()) {
            // No candidates
            return LaneState.EMPTY;
        }

        LaneState rs = LaneState.EMPTY;

        for (LaneSide endpoint : endpoints) {
            if (isAvailable(endpoint)) {
                final LaneState next = LaneState.create(current, endpoint);

                if (next.isEmpty()) {
                    continue;
                }

                // Example: with endpoints current and X that both give states, the state for
                // current is held and the one for X is returned; if only current gives a state,
                // that held state is returned.
                if (!current.equals(endpoint)) {
                    // Return on first successful route
                    return next;
                }

                if (rs.isEmpty()) {
                    // Hold result
                    rs = next;
                }
            }
        }

        return rs;
    }
}
