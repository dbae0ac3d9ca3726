package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A type of object which can be updated from a list of parts.
 */
public interface Updatable {

    /**
     * Update the current object using the given list.
     * 
     * @param updateList individual parts for this object
     */
    void update(ImmutableList updateList);
}
