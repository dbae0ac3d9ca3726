package nl.gallafen.train.model;

/**
 * The key of a property of an accessory, as told when the accessory changes.
 */
public interface ConnectionType extends PartKey {
}
