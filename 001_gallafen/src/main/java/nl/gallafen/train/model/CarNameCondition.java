package nl.gallafen.train.model;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Condition on a car's name: met while the car has the given name.
 */
public final class CarNameCondition extends ReferencedCondition {

    private final String name;

    public CarNameCondition(ControlledVehicle car, String name) {
        super(car);
        this.name = name;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_NAME;
    }

    public ControlledVehicle getCar() {
        return (ControlledVehicle) getRef();
    }

    public String getName() {
        return name;
    }

    @Override
    public Marker getState() {
        return null;
    }

    @Override
    public boolean isSingle() {
        return getRef() != null;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((ReferencedCondition) o)
                && Objects.equals(name, ((CarNameCondition) o).name);
    }

    @Override
    public String toString() {
        return "Car '" + describeRef() + "' name " + name;
    }

    /**
     * The condition's own car comes first, otherwise the car of the query; a missing car gives
     * false.
     */
    private boolean hasName(Query query) {
        ControlledVehicle car = getCar();
        if (car == null) {
            car = (ControlledVehicle) query.find(ControlledVehicle.class);
        }
        return car != null && Objects.equals(car.getName(), name);
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::hasName);
    }
}
