package nl.gallafen.train.model;

/**
 * A change of a track, reported to track listeners.
 */
public interface TrackChange {
}
