package nl.gallafen.train.model;

/**
 * A property of a junction on a spur, passed as the key of keyed events.
 */
public interface SpurUpdate extends PropertyKind {
}
