package nl.gallafen.train.model;

/**
 * The occupancy of a table track.
 */
public interface Occupancy {
}
