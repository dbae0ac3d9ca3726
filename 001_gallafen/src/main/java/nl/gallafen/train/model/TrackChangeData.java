package nl.gallafen.train.model;

/**
 * Data that comes with a change of a track.
 */
public interface TrackChangeData {
}
