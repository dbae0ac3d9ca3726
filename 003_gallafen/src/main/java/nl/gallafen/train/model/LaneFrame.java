package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The lanes of a layout, as one set that is reported to its listeners as a whole.
 */
public interface LaneFrame {

    /**
     * @return every lane of the frame.
     */
    ImmutableList getAll();
}
