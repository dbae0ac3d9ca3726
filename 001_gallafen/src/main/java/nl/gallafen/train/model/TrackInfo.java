package nl.gallafen.train.model;

/**
 * Information about a track block, reported when it changes.
 */
public interface TrackInfo {
}
