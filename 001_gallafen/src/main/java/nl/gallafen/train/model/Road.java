package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A road that holds decoders and tells its listeners of changes.
 */
public interface Road {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
