package nl.gallafen.train.model;

/**
 * A lamp of the layout, switched on and off as an accessory.
 */
public interface Lamp extends Accessory {
}
