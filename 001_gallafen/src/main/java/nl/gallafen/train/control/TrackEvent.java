package nl.gallafen.train.control;

/**
 * An event on a track, reported to car listeners.
 */
public interface TrackEvent {
}
