/*
 * A condition met when the query being tested holds the very car this condition references.
 * createTrack wraps that test in a PredicateFilter that reports through the callback; the
 * condition has no state marker and is not negated.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

public final class CarCondition extends ReferencedCondition {

    public CarCondition(ControlledVehicle car) {
        super(car);
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR;
    }

    @Override
    public Marker getState() {
        return null;
    }

    @Override
    public boolean isSingle() {
        // Single whenever a car is referenced, independent of any state.
        return getRef() != null;
    }

    @Override
    public boolean isNegated() {
        // Overrides the interface default of true.
        return false;
    }

    public ControlledVehicle getCar() {
        return (ControlledVehicle) getRef();
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;
        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            equals = sameAs((CarCondition) o);
        }

        return equals;
    }

    @Override
    public String toString() {
        return "Car " + describeRef();
    }

    private boolean matchesCar(Query query) {
        // Compares by reference, so only the same ControlledVehicle instance matches, not an equal
        // one.
        return query.find(ControlledVehicle.class) == getCar();
    }

    public PredicateFilter createCondition(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::matchesCar);
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return createCondition(callback);
    }
}
