/*
 * Pairs a train route with the segment that reaches it and scores the pair.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.TrainRoute;

public class RouteCandidate {

    private final TrainRoute blockInfo;
    private final RouteSegment candidateRoute;

    public RouteCandidate(final TrainRoute blockInfo, final RouteSegment candidateRoute)
    {
        this.blockInfo = blockInfo;
        this.candidateRoute = candidateRoute;
    }

    public boolean isUnusable()
    {
        // A candidate with an empty train route or no segment cannot be scored.
        return blockInfo.isEmpty() || candidateRoute == null;
    }

    public int getCost()
    {
        // Integer division with a floor of 1: length 25 over size 10 gives 2, and length 5 over
        // size 10 gives 0, so 1. A null segment throws here.
        return Math.max(candidateRoute.getLength() / blockInfo.getSize(), 1);
    }

    public TrainRoute getBlockInfo()
    {
        return blockInfo;
    }

    public RouteSegment getCandidateRoute()
    {
        return candidateRoute;
    }

    @Override
    public String toString()
    {
        return "Info items=" + blockInfo + ", link=" + candidateRoute;
    }
}
