package nl.gallafen.train.model;

/**
 * Holds when the aspect is in the given state.
 */
public final class AspectCondition implements AccessoryCondition {

    private final TrackPart target;
    private final State state;

    public AspectCondition(TrackPart target, State state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.ASPECT;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.ASPECT;
    }

    /**
     * @return the aspect tested, or {@code null} when not set.
     */
    @Override
    public TrackPart getTarget() {
        return target;
    }

    /** @return the state of the aspect tested */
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
