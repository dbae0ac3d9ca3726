package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A spur that holds junctions and tells its listeners of changes.
 */
public interface Spur {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
