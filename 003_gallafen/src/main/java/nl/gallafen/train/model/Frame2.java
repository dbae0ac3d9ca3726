package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A frame of the layout and the accessories it holds, by kind.
 */
public interface Frame2 {

    /**
     * @return every accessory of the frame.
     */
    ImmutableList getAll();

    ImmutableList getAspects();

    ImmutableList getTurnouts();

    ImmutableList getSignals();

    ImmutableList getRelays();

    ImmutableList getLamps();

    ImmutableList getCrossings();

    ImmutableList getDecouplers();

    ImmutableList getShiftTables();
}
