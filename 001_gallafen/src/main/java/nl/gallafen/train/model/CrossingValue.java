package nl.gallafen.train.model;

/**
 * A crossing and the state it should be in, as a condition value.
 */
public final class CrossingValue implements ControlValue {

    private final TrackPart element;
    private final CrossingState state;

    public CrossingValue(TrackPart element, CrossingState state) {
        this.element = element;
        this.state = state;
    }

    /** @return the crossing, or {@code null} when none is chosen */
    public TrackPart getElement() {
        return element;
    }

    /** @return the state of the crossing */
    public CrossingState getState() {
        return state;
    }
}
