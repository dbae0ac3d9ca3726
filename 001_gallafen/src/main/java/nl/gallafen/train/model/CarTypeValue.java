package nl.gallafen.train.model;

/**
 * A type of car, as a condition value.
 */
public final class CarTypeValue implements ControlValue {

    private final CarType carType;

    public CarTypeValue(CarType carType) {
        this.carType = carType;
    }

    /** @return the car type, or {@code null} when none is chosen */
    public CarType getCarType() {
        return carType;
    }

    @Override
    public String toString() {
        return carType != null ? carType.toString() : "";
    }
}
