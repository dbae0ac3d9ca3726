package nl.gallafen.train.layout;

import nl.gallafen.train.model.Turnout;

/**
 * Connection to a lane.
 */
public interface LaneRef extends Connection {

    /**
     * The lane this connection points at, or null.
     */
    Turnout getLaneCopy();
}
