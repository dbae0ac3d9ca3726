package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The interlocks of a layout, as one set that is reported to its listeners as a whole.
 */
public interface Roster {

    /**
     * @return every interlock of the roster.
     */
    ImmutableList getAll();
}
