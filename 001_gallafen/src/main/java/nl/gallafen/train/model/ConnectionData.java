package nl.gallafen.train.model;

/**
 * A property of a connection, passed as the key of keyed events.
 */
public interface ConnectionData extends PropertyKind {
}
