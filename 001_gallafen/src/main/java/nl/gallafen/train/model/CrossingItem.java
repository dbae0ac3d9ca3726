package nl.gallafen.train.model;

/**
 * A crossing as a row of its table.
 */
public interface CrossingItem extends Item2 {

    boolean isActive();
}
