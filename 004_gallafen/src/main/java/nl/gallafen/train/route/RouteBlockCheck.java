package nl.gallafen.train.route;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.TrackEnd;

/**
 * Finds the end of a track route that leads into a given block, so the route controller can tell
 * whether the way ahead of a loc runs through a block it holds.
 */
final class RouteBlockCheck implements RouteStep {

    private final LayoutBlock item;

    /**
     * The controller and the direction the block is held in are given for the record; a track end
     * into the block matches whatever its side.
     */
    RouteBlockCheck(RouteController controller, LayoutBlock item, Direction direction) {
        this.item = item;
    }

    public Route next(Route current) {
        TrackEnd end = (TrackEnd) current;
        return end.getBlock2() == item ? end : null;
    }
}
