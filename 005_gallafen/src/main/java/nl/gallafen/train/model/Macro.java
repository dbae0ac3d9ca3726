package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A named list of actions of the layout that runs as one.
 */
public interface Macro {

    String getName();

    /**
     * The actions of the macro, in the order they run.
     */
    ImmutableList getActions();

}
