package nl.gallafen.train.model;

/**
 * A property of a junction, passed as the key of keyed events.
 */
public interface JunctionData extends PropertyKind {
}
