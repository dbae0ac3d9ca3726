package nl.gallafen.train.model;

/**
 * A property of an item state, passed as the key of keyed events.
 */
public interface StateData extends PropertyKind {
}
