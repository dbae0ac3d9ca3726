package nl.gallafen.train.model;

/**
 * What enters, leaves or changes at a platform.
 */
public interface PlatformEntry {
}
