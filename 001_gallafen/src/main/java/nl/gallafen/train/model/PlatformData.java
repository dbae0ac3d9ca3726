package nl.gallafen.train.model;

/**
 * A property of a platform, passed as the key of keyed events.
 */
public interface PlatformData extends PropertyKind {
}
