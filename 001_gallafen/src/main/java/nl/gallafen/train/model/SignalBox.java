package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A signal box and the items it holds.
 */
public interface SignalBox {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();
}
