package nl.gallafen.train.model;

/**
 * A locomotive as a row of its table.
 */
public interface LocomotiveItem extends Item2, AddressedItem {

    boolean isActive();
}
