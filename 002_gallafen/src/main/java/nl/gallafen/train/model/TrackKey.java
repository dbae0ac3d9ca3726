package nl.gallafen.train.model;

/**
 * Marker type for items that serve as track keys.
 */
public interface TrackKey extends Item {
}
