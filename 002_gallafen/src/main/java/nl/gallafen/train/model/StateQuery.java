package nl.gallafen.train.model;

import java.util.Objects;

/**
 * The state a {@link StateCondition} queries, with the amount that goes with it.
 */
public final class StateQuery implements Marker {

    private final State state;
    private final float amount;

    public StateQuery(State state, float amount) {
        this.state = state;
        this.amount = amount;
    }

    /** The queried state. */
    public State getState() {
        return state;
    }

    /** The state the condition resolves to: the queried state. */
    public State resolve() {
        return state;
    }

    /** The amount of the query. */
    public float getAmount() {
        return amount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Objects.hashCode(state);
        result = prime * result + Float.floatToIntBits(amount);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        StateQuery query = (StateQuery) other;
        return Objects.equals(state, query.state)
                && Float.floatToIntBits(amount) == Float.floatToIntBits(query.amount);
    }
}
