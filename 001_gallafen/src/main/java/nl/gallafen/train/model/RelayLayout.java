package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The layout of an accessory whose states can switch relays: it names the states a relay mapping
 * is kept for.
 */
public interface RelayLayout extends Layout {

    /**
     * The states of the accessory, in the order the mapping table shows them.
     */
    ImmutableList getSourceStates();
}
