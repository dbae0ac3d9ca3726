package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;

/**
 * A route of a car, as a condition value; or, as the value of a car route command, the car and
 * the route state it is given.
 */
public final class CarRouteValue implements ControlValue, TrainValue {

    private final CarProperties element;

    private final Accessory2 car;

    private final RouteState state;

    private final int index;

    public CarRouteValue(CarProperties element) {
        this.element = element;
        this.car = null;
        this.state = null;
        this.index = 0;
    }

    /**
     * @param car the car, or null for none
     * @param state the route state the car is given
     * @param index the index of the command type the value was made for
     */
    public CarRouteValue(Accessory2 car, RouteState state, int index) {
        this.element = null;
        this.car = car;
        this.state = state;
        this.index = index;
    }

    /** @return the car of a car route command, or {@code null} */
    public Accessory2 getModel() {
        return car;
    }

    /** @return the route state a car route command gives the car, or {@code null} */
    public RouteState getAssignment() {
        return state;
    }

    /** @return the index of the command type the value was made for */
    public int getIndex() {
        return index;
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
