package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Condition on a car's load: met while the car carries a load, or while it carries none when the
 * condition asks for an empty car.
 */
public final class CarLoadCondition extends ReferencedCondition {

    private final boolean loaded;

    public CarLoadCondition(ControlledVehicle car, boolean loaded) {
        super(car);
        this.loaded = loaded;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_LOAD;
    }

    public ControlledVehicle getCar() {
        return (ControlledVehicle) getRef();
    }

    /**
     * @return whether the car should carry a load
     */
    public boolean isLoaded() {
        return loaded;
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
        return super.hashCode() * 31 + Boolean.hashCode(loaded);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((ReferencedCondition) o)
                && loaded == ((CarLoadCondition) o).loaded;
    }

    @Override
    public String toString() {
        return "Car '" + describeRef() + "' " + (loaded ? "loaded" : "empty");
    }

    /**
     * The condition's own car comes first, otherwise the car of the query; a missing car gives
     * false. The load of the car is the speed table it was given as load.
     */
    private boolean hasLoad(Query query) {
        ControlledVehicle car = getCar();
        if (car == null) {
            car = (ControlledVehicle) query.find(ControlledVehicle.class);
        }
        return car != null && (car.getKind() != null) == loaded;
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::hasLoad);
    }
}
