package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The outputs that put an accessory in one state.
 */
public final class OutputSet {

    private final State state;
    private final ImmutableList<Output> outputs;

    public OutputSet(State state, ImmutableList<Output> outputs) {
        this.state = state;
        this.outputs = outputs;
    }

    public State getState() {
        return state;
    }

    public ImmutableList<Output> getOutputs() {
        return outputs;
    }

    public Output getOutput(int index) {
        return outputs.get(index);
    }
}
