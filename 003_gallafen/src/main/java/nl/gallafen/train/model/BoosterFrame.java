package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The boosters of a layout, as one set that is reported to its listeners as a whole.
 */
public interface BoosterFrame {

    /**
     * @return every booster of the frame.
     */
    ImmutableList getAll();
}
