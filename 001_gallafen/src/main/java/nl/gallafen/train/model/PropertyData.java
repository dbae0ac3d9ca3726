package nl.gallafen.train.model;

/**
 * A property of a property, passed as the key of keyed events.
 */
public interface PropertyData extends PropertyKind {
}
