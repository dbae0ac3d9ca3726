package nl.gallafen.train.model;

/**
 * Holds when the relay is in the given state.
 */
public final class RelayCondition implements AccessoryCondition {

    private final TrackPart target;
    private final State state;

    public RelayCondition(TrackPart target, State state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.RELAY;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.RELAY;
    }

    /**
     * @return the relay tested, or {@code null} when not set.
     */
    @Override
    public TrackPart getTarget() {
        return target;
    }

    /** @return the state of the relay tested */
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
