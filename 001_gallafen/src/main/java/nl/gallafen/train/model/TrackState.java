package nl.gallafen.train.model;

/**
 * State of a track block, reported when it changes.
 */
public interface TrackState {
}
