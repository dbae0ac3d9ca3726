package nl.gallafen.train.model;

/**
 * A property of a depot entry, passed as the key of keyed events.
 */
public interface DepotUpdate extends PropertyKind {
}
