package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackKey;

/**
 * What a tile on the board is linked to: a block, a lane or a turnout route. Connections order by
 * the name of their key (see FlaggedItem).
 */
public interface Connection extends Comparable {

    boolean isActive();

    void setActive(boolean active);

    boolean connectsTo(Connection other);

    /**
     * The layout element this connection points at, or null.
     */
    TrackKey getPoint();

    /**
     * Clears what the connection points at.
     */
    void reset();

}
