package nl.gallafen.train.model;

/**
 * Data definition for a state condition.
 */
public abstract class StateCondition extends TrackAccessory {

    private final StateQuery state;

    /**
     * Constructor.
     *
     * @param reference The element the condition is evaluated for.
     * @param constraint Configurable state and function for the query.
     */
    public StateCondition(TrackElement reference, ElementType type, StateQuery constraint, int index) {
        // The type is passed separately from the constraint, so it need not match the queried
        // state.
        super(reference, type, index);

        this.state = constraint;
    }

    /** The pre-configured state value and query function. */
    public final StateQuery getState() {
        return state;
    }

    /** The checked object. */
    public final State getTarget() {
        return state.getState();
    }


    /** The amount of the query. */
    public final float getAmount() {
        return state.getAmount();
    }


    /**
     * Final so that every subclass compares by accessory identity plus the query only.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + state.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        return isSameAs((StateCondition)other);
    }

    public final boolean isSameAs(StateCondition other) {
        return sameAs(other)
                && state.equals(other.state);
    }


    @Override
    public Marker getBinding() {
        return getState();
    }
}
