package nl.gallafen.train.model;

/**
 * Something whose track changes and status are reported to track listeners.
 */
public interface TrackSource {
}
