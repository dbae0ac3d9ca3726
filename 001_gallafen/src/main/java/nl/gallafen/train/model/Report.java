package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A report that holds accessories and tells its listeners of changes.
 */
public interface Report {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
