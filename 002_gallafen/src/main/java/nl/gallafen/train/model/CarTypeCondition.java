/*
 * A condition met when the query holds a car whose getDriver() is this condition's car type.
 * Unlike CarCondition it references no object: it is always single, not negated, and reports the
 * car type itself as its state. createTrack wraps the match in a PredicateFilter that reports
 * through the callback.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

public final class CarTypeCondition implements Condition2 {

    private final CarType carType;

    public CarTypeCondition(CarType carType) {
        this.carType = carType;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_TYPE;
    }

    public CarType getCarType() {
        return carType;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public boolean isNegated() {
        return false;
    }

    @Override
    public int hashCode() {
        // Hash and equality rest on the car type alone, so two conditions on the same type are
        // equal; a null type makes hashCode throw.
        return carType.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;

        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            CarTypeCondition condition = (CarTypeCondition) o;
            equals = carType.equals(condition.carType);
        }

        return equals;
    }

    @Override
    public String toString() {
        return carType.toString();
    }

    private boolean matchesCar(Query query) {

        ControlledVehicle car = (ControlledVehicle) query.find(ControlledVehicle.class);
        // A query without a car does not match.
        return car != null && car.getDriver() == carType;
    }

    public PredicateFilter createCondition(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::matchesCar);
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return createCondition(callback);
    }

    @Override
    public Marker getState() {
        return getCarType();
    }
}
