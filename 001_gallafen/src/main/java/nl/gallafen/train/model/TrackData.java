package nl.gallafen.train.model;

/**
 * A property of a track block, passed as the key of keyed events.
 */
public interface TrackData extends PropertyKind {
}
