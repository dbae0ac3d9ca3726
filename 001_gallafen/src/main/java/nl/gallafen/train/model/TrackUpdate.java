package nl.gallafen.train.model;

/**
 * A property of a route, passed as the key of keyed events.
 */
public interface TrackUpdate extends PropertyKind {
}
