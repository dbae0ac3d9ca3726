package nl.gallafen.train.model;

/**
 * A property of a block, passed as the key of keyed events.
 */
public interface BlockUpdate extends PropertyKind {
}
