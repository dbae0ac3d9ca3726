package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A named area of the layout, made up of blocks.
 */
public interface Zone {

    String getName();

    ImmutableList getBlocks();

}
