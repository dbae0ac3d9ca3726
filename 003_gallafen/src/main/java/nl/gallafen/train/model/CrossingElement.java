package nl.gallafen.train.model;

/**
 * A level crossing of the layout, worked as an accessory.
 */
public interface CrossingElement extends Accessory {
}
