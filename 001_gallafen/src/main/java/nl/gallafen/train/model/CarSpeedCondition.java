package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Condition on a car's speed: met while the car's speed is at or above the limit.
 */
public final class CarSpeedCondition extends ReferencedCondition {

    private final Percentage limit;

    public CarSpeedCondition(ControlledVehicle car, Percentage limit) {
        super(car);
        this.limit = limit;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_SPEED;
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
                && limit.sameValue(((CarSpeedCondition) o).limit);
    }

    @Override
    public String toString() {
        return "Car '" + describeRef() + "' speed " + limit.getValue() + '%';
    }

    /**
     * The condition's own car comes first, otherwise the car of the query; a missing car gives
     * false.
     */
    private boolean isFast(Query query) {
        ControlledVehicle car = getCar();
        if (car == null) {
            car = (ControlledVehicle) query.find(ControlledVehicle.class);
        }
        return car != null && car.getSpeed2() >= limit.getValue();
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::isFast);
    }
}
