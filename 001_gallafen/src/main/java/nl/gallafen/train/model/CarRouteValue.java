package nl.gallafen.train.model;

/**
 * A route of a car, as a condition value.
 */
public final class CarRouteValue implements ControlValue {

    private final CarProperties element;

    public CarRouteValue(CarProperties element) {
        this.element = element;
    }

    /** @return the route, or {@code null} when none is chosen */
    public CarProperties getElement() {
        return element;
    }

    @Override
    public String toString() {
        return element != null ? element.toString() : "";
    }
}
