package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Gives the aspects that can be chosen.
 */
public interface AspectProvider {

    ImmutableList getAspects();
}
