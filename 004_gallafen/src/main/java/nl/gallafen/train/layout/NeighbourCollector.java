/*
 * RouteStep that records each distinct target block of the visited edges in a shared collection,
 * ignoring edges without one. RouteSearch.collectNeighbours runs one instance over both block
 * ends, so the results merge.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

final class NeighbourCollector implements RouteStep {

    final Collection items;

    NeighbourCollector(Collection items) {
        this.items = items;
    }

    public TrackEnd addNeighbourTrack(TrackEnd edge) {
        LayoutBlock blk = edge.getBlock2();

        if ((blk != null) && !items.contains(blk)) {
            items.add(blk);
        }

        return null;
    }

    public Route next(Route m) {
        return addNeighbourTrack((TrackEnd) m);
    }
}
