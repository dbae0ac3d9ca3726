package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A depot that holds entries and tells its listeners of changes.
 */
public interface Depot {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
