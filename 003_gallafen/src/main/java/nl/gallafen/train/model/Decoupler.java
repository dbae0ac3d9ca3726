package nl.gallafen.train.model;

/**
 * A decoupler of the layout, worked as an accessory.
 */
public interface Decoupler extends Accessory {
}
