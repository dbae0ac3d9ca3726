/*
 * Immutable list of decoupler values in which every empty list collapses to the shared EMPTY
 * instance.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

public final class DecouplerValues extends ItemList {
    public static final DecouplerValues EMPTY = new DecouplerValues(ImmutableList.empty());

    public static DecouplerValues of(ImmutableList c) {
        return c.isEmpty() ? EMPTY : new DecouplerValues(c);
    }

    private DecouplerValues(ImmutableList c) {
        super(c);
    }

    public DecouplerValues remove(DecouplerFeedbacks decoupler) {
        // Returns this when the decoupler has no entry; removing the last entry yields EMPTY
        // through of.
        DecouplerValue pd = (DecouplerValue) findItem(decoupler);
        return pd == null ? this : of(getItems().minus(pd));
    }
}
