package nl.gallafen.train.model;

/**
 * A property of a startup event, passed as the key of keyed events.
 */
public interface StationEvent extends PropertyKind {
}
