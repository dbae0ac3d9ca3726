package nl.gallafen.train.model;

/**
 * A property of a junction signal, passed as the key of keyed events.
 */
public interface JunctionUpdate extends PropertyKind {
}
