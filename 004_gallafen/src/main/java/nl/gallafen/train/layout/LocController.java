package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;

/**
 * Looks up the locomotives it controls by their address.
 */
public interface LocController {

    /**
     * Returns the locomotives that have the given address, an empty set when there are none.
     */
    ImmutableSet getLocs(int address);
}
