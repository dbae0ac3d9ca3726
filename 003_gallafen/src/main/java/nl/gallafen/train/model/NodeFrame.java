package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The items of a layout, as one set that is reported to its listeners as a whole.
 */
public interface NodeFrame {

    /**
     * @return every item of the frame.
     */
    ImmutableList getAll();
}
