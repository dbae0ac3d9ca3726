package nl.gallafen.train.layout;

/**
 * Connection to a lane.
 */
public interface LaneRef extends Connection {
}
