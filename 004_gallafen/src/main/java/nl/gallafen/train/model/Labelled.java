/*
 * Gives an item a name, an image set and a priority.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableSet;

public interface Labelled {

    String getName();
    ImmutableSet getImage();
    int getPriority();
}
