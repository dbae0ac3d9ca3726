package nl.gallafen.train.layout;

import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.TwinSwitchable;

/**
 * A board item for a crossing of a road or railroad over the track; the route search continues at
 * the other side of it.
 */
public interface CrossingElement extends BoardItem {

    CrossingType getCrossing();

    TwinSwitchable getRoute();

    /**
     * @return the width of the crossing in tiles
     */
    int getWidth();

    /**
     * @return the height of the crossing in tiles
     */
    int getHeight();
}
