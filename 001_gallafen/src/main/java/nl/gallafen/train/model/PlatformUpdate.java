package nl.gallafen.train.model;

/**
 * A property of a platform entry, passed as the key of keyed events.
 */
public interface PlatformUpdate extends PropertyKind {
}
