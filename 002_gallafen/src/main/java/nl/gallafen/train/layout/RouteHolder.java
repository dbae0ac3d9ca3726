package nl.gallafen.train.layout;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.view.PropertyWriter;

/**
 * A tile that shows the route of a train: clicks on it control the route, and it describes the
 * route at a location of the board.
 */
public interface RouteHolder extends Clickable {

    /**
     * Describes what the tile shows at the location.
     *
     * @param writer the writer the description is added to.
     * @param location the location on the board.
     * @return false if there was nothing to describe.
     */
    boolean describeAt(PropertyWriter writer, Location location);
}
