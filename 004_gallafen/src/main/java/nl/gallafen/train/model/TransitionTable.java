package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;

/**
 * The state mapping of an accessory: for each of its states the transition that holds the
 * decoder outputs putting the accessory in that state.
 */
public final class TransitionTable {

    private final ItemType type;
    private final ImmutableList transitions;
    private final int outputCount;

    public static TransitionTable create(ItemType type, Transition... transitions) {
        return new TransitionTable(type, ImmutableList.ofArray((Object[]) transitions));
    }

    public static TransitionTable createFromCollection(ItemType type, Collection transitions) {
        return new TransitionTable(type, ImmutableList.copyOf(transitions));
    }

    private TransitionTable(ItemType type, ImmutableList transitions) {
        this.type = type;
        this.transitions = transitions;
        this.outputCount = maxIndex() + 1;
    }

    private int maxIndex() {
        int max = -1;
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);
            for (int j = 0; j < transition.getOutputCount(); j++) {
                OutputValue output = transition.getOutput(j);
                if (output.getValue() >= 0 && output.getHalfIndex() > max) {
                    max = output.getHalfIndex();
                }
            }
        }
        return max;
    }

    public ItemType getMode() {
        return type;
    }

    public ImmutableList getTransitions() {
        return transitions;
    }

    /**
     * The transitions, as a list typed for iteration.
     */
    @SuppressWarnings("unchecked")
    public List<Transition> getEntries() {
        return (List<Transition>) transitions;
    }

    public int getTransitionCount() {
        return transitions.size();
    }

    /**
     * Returns the number of decoder outputs the transitions use: the highest output index plus one.
     */
    public int getOutputCount() {
        return outputCount;
    }

    /**
     * Returns the first transition whose outputs agree with the given bits (bit n set when output
     * n is red), or null when none does.
     */
    public Transition stateOf(int bits) {
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);
            if (transition.matches(bits)) {
                return transition;
            }
        }
        return null;
    }

    /**
     * Returns the first transition that puts the accessory in the given state, or null when none
     * does.
     */
    public Transition get(State state) {
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);
            if (transition.getState() == state) {
                return transition;
            }
        }
        return null;
    }

    /**
     * Returns whether an enabled transition puts the accessory in the given state.
     */
    public boolean hasOutputState(State state) {
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);
            if (transition.isEnabled() && transition.getState() == state) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transitions.hashCode() * 31 + (type != null ? type.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransitionTable)) {
            return false;
        }
        TransitionTable other = (TransitionTable) obj;
        return type == other.type && transitions.equals(other.transitions);
    }

    @Override
    public String toString() {
        return type + " " + transitions;
    }
}
