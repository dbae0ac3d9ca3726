package nl.gallafen.train.model;

/**
 * A crossing and the state it should be in, as a condition value.
 */
public final class CrossingValue implements ElementChange {

    private final TrackPart element;
    private final CrossingState state;

    public CrossingValue(TrackPart element, CrossingState state) {
        this.element = element;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CROSSING;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.CROSSING;
    }

    /** @return the crossing, or {@code null} when none is chosen */
    @Override
    public TrackPart getTarget() {
        return element;
    }

    @Override
    public CrossingState getPlacement() {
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

    /** @return the crossing, or {@code null} when none is chosen */
    @Override
    public TrackPart getElement() {
        return element;
    }

    @Override
    public CrossingState getState() {
        return state;
    }

    @Override
    public String toString() {
        return (element != null ? element.getName() + " " : "") + (state != null ? state.toString() : "");
    }
}
