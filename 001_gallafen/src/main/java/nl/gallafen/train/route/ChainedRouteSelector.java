package nl.gallafen.train.route;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.RouteKey;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StateEntry;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitSpec;
import nl.gallafen.train.model.handlers.Transition;
import nl.gallafen.train.model.track.EndElement;
import nl.gallafen.train.model.track.Route;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Manager to set a route with a train state, containing a list of sublists
 * with alternative choices.
 */
public final class ChainedRouteSelector extends RouteHolder {

    private final RouteNode2 chain;
    private final int maxCount;
    private int counter;
    private RouteNode2 current2;
    private RouteNode2 next;

    public ChainedRouteSelector(SignalRoute signal, CarProperties state) {
        super(signal);

        this.chain = RouteNode2.build(state);
        // The state index caps how often split nodes loop back; 0 means no limit.
        this.maxCount = state.getIndex();
        // Runs from the constructor, so the chain and maxCount must be set before it.
        updateRoute();
    }

    @Override
    protected void setRoute(RouteKey route) {
        super.setRoute(route);

        counter = 0;
        // Restarts the split counter and locates the node for the new route; chain is null for an
        // empty state list.
        current2 = chain.find(route);
        next = nextNode();
    }

    @Override
    protected void setCurrentRoute(RouteKey route) {
        super.setCurrentRoute(route);

        // Advances one node: the prepared next becomes current and a new next is computed.
        current2 = next;
        next = nextNode();
    }

    @Override
    public synchronized WaitSpec waitFor(Turnout source) {
        updateFor(source);

        // Throws NullPointerException when no node is current, for example when the route key is
        // not in the chain.
        final StateEntry element = current2.getElement();

        return element.getWait();
    }

    @Override
    public void onChange(Turnout source) {
        if (!hasCandidates()) {
            rebuild();
        }
    }

    private RouteNode2 nextNode() {
        final RouteNode2 current = this.current2;

        if (current == null) {
            return null;
        }

        final RouteNode2 rs = current.getNext();
        final RouteNode2 previous = current.getPrevious();

        if (previous == null) {
            // Not a split-node, use default next
            return rs;
        }

        // A split node had been passed, increase split count
        ++counter;

        // At the end the loop is never repeated.
        if (isAtEnd()) {
            return rs;
        }

        if (maxCount == 0 || counter < maxCount) {
            // Still within range, use previous
            return previous;
        }

        // The limit was reached on the last node, so there is nothing left and the selector stops.
        if (rs == null) {
            // Last split node without alternative
            stop();
        }

        return rs;
    }

    /**
     * Returns the valid route to use as next element.
     */
    @Override
    protected final ImmutableList<RouteKey> collectCandidates(RouteKey current) {
        final RouteNode2 runner = next;

        if (runner == null) {
            // No more route selections in this node
            return ImmutableList.empty();
        }

        final StateEntry element = runner.getElement();
        final ImmutableList<RouteKey> keys = element.getSteps();

        if (keys.isEmpty()) {
            // This route does not contain steps
            return ImmutableList.empty();
        }

        final ImmutableList<RouteKey> ordered;

        // Alternate layouts try the steps in reverse order.
        if (element.getLayout().isAlternate()) {
            ordered = keys.reversed();
        } else {
            ordered = keys;
        }

        final Route route = current.getOwner().getRoute();
        final CircularArrayDeque<RouteKey> endpoints = CircularArrayDeque.withCapacity(ordered.size());

        for (RouteKey step : ordered) {
            route.forEachEnd(element2 -> {
                final EndElement end2 = (EndElement)element2;
                final Turnout source = (Turnout)end2.getSource();

                if (source == null) {
                    return null;
                }

                final Direction side = end2.getStep().getSide();

                if (!step.covers(source, side)) {
                    // Not the same route
                    return null;
                }

                if (!accepts(source, side)) {
                    // Not available to set
                    return null;
                }

                final RouteKey candidate;

                // A step with a fixed side is kept as is; a free side is resolved to the exact
                // source and side of this end.
                if (!step.getSide().isFree()) {
                    // Use route as is
                    candidate = step;
                } else {
                    // Use exact route selector
                    candidate = new RouteKey(source, side);
                }

                // The duplicate check uses the candidate, but the original step is what gets
                // added.
                if (!endpoints.contains(candidate)) {
                    endpoints.add(step);
                }

                return end2;
            });
        }

        return ImmutableList.copyOfMutable(endpoints);
    }

    @Override
    protected Transition createRoute(RouteKey current, ImmutableList<RouteKey> endpoints) {
        if (endpoints.isEmpty()) {
            // No candidates
            return Transition.CLEAR;
        }

        Transition rs = Transition.CLEAR;

        // A route to a different key is returned at once; a route back to the same key is held
        // only as a fallback.
        for (RouteKey endpoint : endpoints) {
            if (accepts(endpoint)) {
                final Transition next = Transition.between(current, endpoint);

                if (next.isClear()) {
                    continue;
                }

                if (!current.isSameKey(endpoint)) {
                    // Return on first successful route
                    return next;
                }

                if (rs.isClear()) {
                    // Hold result
                    rs = next;
                }
            }
        }

        return rs;
    }
}
