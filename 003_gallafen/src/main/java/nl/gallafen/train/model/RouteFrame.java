package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The routes of a layout, as one set that is reported to its listeners as a whole.
 */
public interface RouteFrame {

    /**
     * @return every route of the frame.
     */
    ImmutableList getAll();
}
