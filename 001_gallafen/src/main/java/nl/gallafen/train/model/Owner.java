package nl.gallafen.train.model;

/**
 * The party that owns a decoder or an item: the device or controller that drives it. Owners are
 * told apart by identity.
 */
public interface Owner {
}
