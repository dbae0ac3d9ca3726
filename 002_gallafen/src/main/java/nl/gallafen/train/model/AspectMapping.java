package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The output sets of an accessory, one per state, and the number of outputs the accessory uses.
 */
public final class AspectMapping {

    private final int outputCount;
    private final ImmutableList<OutputSet> sets;

    public AspectMapping(int outputCount, ImmutableList<OutputSet> sets) {
        this.outputCount = outputCount;
        this.sets = sets;
    }

    public int getOutputCount() {
        return outputCount;
    }

    /**
     * The output set of the given state, or null when the state has none.
     */
    public OutputSet lookup(State state) {
        for (OutputSet set : sets) {
            if (set.getState().equals(state)) {
                return set;
            }
        }
        return null;
    }
}
