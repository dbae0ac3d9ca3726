package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A wagon that holds items and tells its listeners of changes.
 */
public interface Wagon {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
