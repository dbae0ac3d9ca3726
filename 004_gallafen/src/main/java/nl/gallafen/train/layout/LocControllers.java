package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableList;

/**
 * The locomotive controllers of a unit.
 */
public interface LocControllers {

    /**
     * Returns every controller, each a {@link LocController}.
     */
    ImmutableList getAll();
}
