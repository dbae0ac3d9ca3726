package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;

/**
 * One row of a state mapping: a state of an accessory and the decoder outputs that put the
 * accessory in that state. An output value holds the output index times two, plus one for red.
 * Only enabled transitions can be switched to by the user.
 */
public final class Transition {

    private final State state;
    private final boolean enabled;
    private final ImmutableList outputs;

    public Transition(State state, boolean enabled, int... outputs) {
        this(state, enabled, toValues(outputs));
    }

    public Transition(State state, boolean enabled, OutputValue[] outputs) {
        this(state, enabled, ImmutableList.ofArray((Object[]) outputs));
    }

    public Transition(State state, boolean enabled, Collection outputs) {
        this(state, enabled, ImmutableList.copyOf(outputs));
    }

    private Transition(State state, boolean enabled, ImmutableList outputs) {
        this.state = state;
        this.enabled = enabled;
        this.outputs = outputs;
    }

    private static ImmutableList toValues(int[] outputs) {
        Object[] values = new Object[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            values[i] = OutputValue.of(outputs[i]);
        }
        return ImmutableList.ofArray(values);
    }

    public State getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getOutputCount() {
        return outputs.size();
    }

    public OutputValue getOutput(int index) {
        return (OutputValue) outputs.get(index);
    }

    public ImmutableList getOutputs() {
        return outputs;
    }

    /**
     * Returns whether every output of this transition agrees with the given bits, bit n being set
     * when output n is red. A transition without outputs matches nothing.
     */
    public boolean matches(int bits) {
        boolean found = false;
        for (int i = 0; i < outputs.size(); i++) {
            OutputValue output = getOutput(i);
            if (output.getValue() >= 0) {
                boolean red = (bits & 1 << output.getHalfIndex()) != 0;
                if (red != output.getColor().isRed()) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns a copy with the output at the given step replaced; steps past the last output are
     * filled with unset outputs. Returns this transition when nothing changes.
     */
    public Transition withOutput(int step, OutputValue output) {
        if (step < outputs.size() && output.equals(outputs.get(step))) {
            return this;
        }
        Object[] values = new Object[Math.max(step + 1, outputs.size())];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < outputs.size() ? outputs.get(i) : OutputValue.UNSET;
        }
        values[step] = output;
        return new Transition(state, enabled, ImmutableList.ofArray(values));
    }

    /**
     * Returns a copy with the outputs of the other transition.
     */
    public Transition withOutputsOf(Transition other) {
        return new Transition(state, enabled, other.outputs);
    }

    /**
     * Returns a copy without outputs.
     */
    public Transition withoutOutputs() {
        return new Transition(state, enabled, ImmutableList.empty());
    }

    /**
     * Returns a copy with the given enabled flag, or this transition when it already has it.
     */
    public Transition withEnabled(boolean enabled) {
        return enabled == this.enabled ? this : new Transition(state, enabled, outputs);
    }

    @Override
    public int hashCode() {
        return (state != null ? state.hashCode() : 0) * 31 + outputs.hashCode() + (enabled ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transition)) {
            return false;
        }
        Transition other = (Transition) obj;
        return enabled == other.enabled && outputs.equals(other.outputs)
                && (state == null ? other.state == null : state.equals(other.state));
    }

    @Override
    public String toString() {
        return state + (enabled ? "" : " (disabled)") + " " + outputs;
    }
}
