package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Holds the locomotives and tells their listeners of changes.
 */
public interface BlockHolder {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
