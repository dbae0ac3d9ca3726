package nl.gallafen.train.model;

import nl.gallafen.train.route.StopInfo;

/**
 * A car with the run state it is tested for, as a condition value.
 */
public final class CarStateValue implements ControlValue {

    private final Car element;
    private final StopInfo stop;

    public CarStateValue(Car element, StopInfo stop) {
        this.element = element;
        this.stop = stop;
    }

    /** @return the car, or {@code null} when none is chosen */
    public Car getElement() {
        return element;
    }

    /** @return the run state, or {@code null} when none is chosen */
    public StopInfo getStop() {
        return stop;
    }

    @Override
    public String toString() {
        return (element != null ? element + " " : "") + (stop != null ? stop.toString() : "");
    }
}
