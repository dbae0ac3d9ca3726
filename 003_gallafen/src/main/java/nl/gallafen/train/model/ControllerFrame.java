package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The controllers of a layout, as one set that is reported to its listeners as a whole.
 */
public interface ControllerFrame {

    /**
     * @return every controller of the frame.
     */
    ImmutableList getAll();
}
