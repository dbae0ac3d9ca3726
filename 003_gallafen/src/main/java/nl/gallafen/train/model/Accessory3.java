package nl.gallafen.train.model;

/**
 * An accessory as it is held by a controller.
 */
public interface Accessory3 {
}
