package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.TrackSide;

/**
 * Extension of a switchable tile that can tell which side of the tile is hit.
 */
public interface ReservedTileAction extends SwitchableTile {

    /**
     * Determines the side of the tile that is hit.
     *
     * @param location Location tested.
     *
     * @return Detected side; {@link TrackSide#NONE} by default.
     */
    default TrackSide getTrackSide(Location location) {
        // Implementations that can detect a side override this; the default hits no side.
        return TrackSide.NONE;
    }

    /**
     * Determines the side of the tile at the given point; a tile item resolves it from its
     * orientation.
     *
     * @param point Point tested.
     *
     * @return Detected side; {@link TrackSide#NONE} when the tile is no tile item.
     */
    default TrackSide sideAt(Point2 point) {
        return (this instanceof BaseItem) ? ((BaseItem) this).resolveDirection(point) : TrackSide.NONE;
    }
}
