package nl.gallafen.train.model;

/**
 * Status of a track, reported when it changes.
 */
public interface TrackStatus {
}
