package nl.gallafen.train.model;

/**
 * The kind of occupancy of a table track.
 */
public interface OccupancyKind {
}
