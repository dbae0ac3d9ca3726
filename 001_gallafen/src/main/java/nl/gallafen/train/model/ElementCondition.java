package nl.gallafen.train.model;

/**
 * Holds when the element of the layout, such as a turnout or a decoupler, is in the given state.
 */
public final class ElementCondition implements AccessoryCondition {

    private final TrackElement target;
    private final State state;

    public ElementCondition(TrackElement target, State state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.ACCESSORY;
    }

    /**
     * @return the kind of the element tested, {@link ElementType#UNKNOWN} when none is set.
     */
    @Override
    public ElementType getElementType() {
        return target != null ? target.getMeasurementType() : ElementType.UNKNOWN;
    }

    /**
     * @return the element tested, or {@code null} when not set.
     */
    @Override
    public TrackElement getTarget() {
        return target;
    }

    /** @return the state of the element tested */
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

    @Override
    public String toString() {
        return getType() + " '" + (target != null ? target.getName() : "???") + "'" + (state != null ? ", " + state : "");
    }
}
