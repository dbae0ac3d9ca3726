package nl.gallafen.train.model;

/**
 * A shift table of the layout, worked as an accessory.
 */
public interface ShiftTableElement extends Accessory {
}
