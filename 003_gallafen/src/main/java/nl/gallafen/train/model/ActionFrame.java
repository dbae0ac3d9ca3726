package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The actions of a layout, as one set that is reported to its listeners as a whole.
 */
public interface ActionFrame {

    /**
     * @return every action of the frame.
     */
    ImmutableList getAll();
}
