package nl.gallafen.train.model;

/**
 * A property of a link, passed as the key of keyed events.
 */
public interface LinkData extends PropertyKind {
}
