/*
 * RouteStep that adds the target block of each visited edge to a caller's collection once,
 * skipping edges with no target block. RouteSearch.collectAll uses it, and every step returns
 * null.
 */
package nl.gallafen.train.layout;

import java.util.Collection;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

final class TrackCollector implements RouteStep {

    final Collection items;

    TrackCollector(Collection items) {
        this.items = items;
    }

    public TrackEnd addTrack(TrackEnd edge) {
        LayoutBlock blk = edge.getBlock2();

        if ((blk != null) && !items.contains(blk)) {
            items.add(blk);
        }

        return null;
    }

    public Route next(Route m) {
        return addTrack((TrackEnd) m);
    }
}
