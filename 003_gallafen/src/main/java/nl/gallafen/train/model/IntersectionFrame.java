package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The intersections of a layout, as one set that is reported to its listeners as a whole.
 */
public interface IntersectionFrame {

    /**
     * @return every intersection of the frame.
     */
    ImmutableList getAll();
}
