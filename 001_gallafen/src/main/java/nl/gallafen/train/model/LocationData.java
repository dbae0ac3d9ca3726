package nl.gallafen.train.model;

/**
 * A property of a location, passed as the key of keyed events.
 */
public interface LocationData extends PropertyKind {
}
