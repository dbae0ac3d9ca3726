package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * The directions in which trains may travel through a lane.
 */
public enum LaneDirection {
    /**
     * Trains travel through the lane in one direction only, from its previous to its next side.
     */
    SINGLE;

    /**
     * A lane used in one direction only is always reserved from its next side.
     *
     * @return true if the lane is travelled in one direction only
     */
    public boolean isReservable() {
        return this == SINGLE;
    }

    /**
     * @return true if trains have a single direction to choose through the lane
     */
    public boolean isSingle() {
        return this == SINGLE;
    }

    /**
     * @return true when the lane may be run in both directions, so it is not held to one
     */
    public boolean isClear() {
        return this != SINGLE;
    }

    /**
     * The label the lane editor's direction list shows.
     */
    @Override
    public String toString() {
        return Messages.get("lane.direction." + name().toLowerCase(Locale.ROOT));
    }
}
