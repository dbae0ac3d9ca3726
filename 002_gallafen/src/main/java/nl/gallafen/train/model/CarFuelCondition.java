package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Condition on a car's fuel: met while the fuel left is at or below the limit.
 */
public final class CarFuelCondition extends ReferencedCondition {

    private final Percentage limit;

    public CarFuelCondition(ControlledVehicle car, Percentage limit) {
        super(car);
        this.limit = limit;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_FUEL;
    }

    public ControlledVehicle getCar() {
        return (ControlledVehicle) getRef();
    }

    public Percentage getLimit() {
        return limit;
    }

    @Override
    public Marker getState() {
        return limit;
    }

    @Override
    public boolean isSingle() {
        return getRef() != null;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + limit.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((ReferencedCondition) o)
                && limit.sameValue(((CarFuelCondition) o).limit);
    }

    @Override
    public String toString() {
        return "Car '" + describeRef() + "' fuel " + limit.getValue() + '%';
    }

    /**
     * The condition's own car comes first, otherwise the car of the query; a missing car or a
     * fuel setting with no percentage left gives false.
     */
    private boolean isLow(Query query) {
        ControlledVehicle car = getCar();
        if (car == null) {
            car = (ControlledVehicle) query.find(ControlledVehicle.class);
        }
        if (car == null) {
            return false;
        }
        FuelSetting fuel = car.getSpeedProfile();
        return fuel.hasTarget() && fuel.getTarget() <= limit.getValue();
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::isLow);
    }
}
