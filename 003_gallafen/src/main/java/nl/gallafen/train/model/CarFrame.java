package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The cars of a layout, as one set that is reported to its listeners as a whole.
 */
public interface CarFrame {

    /**
     * @return every car of the frame.
     */
    ImmutableList getAll();
}
