package nl.gallafen.train.layout;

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
}
