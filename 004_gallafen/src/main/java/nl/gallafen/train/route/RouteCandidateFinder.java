package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.TrainRoute;

/**
 * Picks the cheapest route among the suffixes of the planned train route.
 */
public final class RouteCandidateFinder {

    private static final RouteCandidate noRoute = new RouteCandidate(TrainRoute.EMPTY, null);

    private final TrainRoute info;
    private final Locomotive2 link;
    private final boolean allowAlternatives;

    public RouteCandidateFinder(final TrainRoute info, final Locomotive2 link, final RouteAllowance allowance)
    {
        this(info, link, allowance.allows(link));
    }

    public RouteCandidateFinder(final TrainRoute info, final Locomotive2 link, final boolean allowAlternatives)
    {
        this.info = info;
        this.link = link;
        this.allowAlternatives = allowAlternatives;
    }

    public RouteCandidate findBestRoute(final LayoutBlock start, final Direction direction)
    {
        ImmutableList candidates;
        ImmutableList simulated;
        TrainRoute remaining;
        RouteCandidate best;

        candidates = ImmutableList.empty();
        simulated = ImmutableList.empty();
        // Each pass searches from the items after the current one, then continues from the last of
        // that suffix. The loop ends when getLast yields null.
        for (RouteItem2 item = info.getFirst(); item != null; item = remaining.getLast()) {
            final int size;

            remaining = this.info.itemsAfter(item);
            size = remaining.getSize();
            if (size > 0) {
                final RouteSearch search;
                final RouteSegment intermediateRoute;

                // The last flag is true only for suffixes shorter than 5 items.
                search = RouteSearch.create(remaining, link, allowAlternatives, size < 5);
                intermediateRoute = search.search(start, direction);
                if (intermediateRoute != null) {
                    final RouteSegment candidateRoute;

                    candidateRoute = intermediateRoute.extend(start, direction);
                    // A route that cannot be extended from the start becomes only a fallback, and
                    // only when alternatives are allowed.
                    if (candidateRoute == null || candidateRoute.getItems().isEmpty()) {
                        if (allowAlternatives) {
                            simulated = simulated.with(new RouteCandidate(remaining, intermediateRoute));
                        }
                    }
                    else {
                        candidates = candidates.with(new RouteCandidate(remaining, candidateRoute));
                    }
                }
            }
        }

        best = selectBestRoute(candidates);
        // Fallbacks are consulted only when no real candidate was found.
        if (best.isUnusable()) {
            best = selectBestRoute(simulated);
        }
        return best;
    }

    private RouteCandidate selectBestRoute(final List candidates)
    {
        RouteCandidate best;
        int leastCost;

        if (candidates.isEmpty()) {
            return noRoute;
        }

        best = noRoute;
        leastCost = Integer.MAX_VALUE;

        for (final RouteCandidate candidate: (List<RouteCandidate>) candidates) {
            final int cost;

            cost = candidate.getCost();
            // Strictly less, so on equal cost the earliest suffix wins.
            if (cost < leastCost) {
                best = candidate;
                leastCost = cost;
            }
        }
        return best;
    }
}
