package nl.gallafen.train.control;

import nl.gallafen.train.model.Item2;

/**
 * An occupancy detector as a row of its table.
 */
public interface Occupancy extends Item2 {

    boolean isActive();
}
