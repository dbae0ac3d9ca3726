package nl.gallafen.train.model;

/**
 * Holds when the signal is in the given state.
 */
public final class SignalCondition implements AccessoryCondition {

    private final TrackPart target;
    private final State state;

    public SignalCondition(TrackPart target, State state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SIGNAL;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.SIGNAL;
    }

    /**
     * @return the signal tested, or {@code null} when not set.
     */
    @Override
    public TrackPart getTarget() {
        return target;
    }

    /** @return the state of the signal tested */
    @Override
    public State getPlacement() {
        return state;
    }

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public boolean isMarked() {
        return false;
    }
}
