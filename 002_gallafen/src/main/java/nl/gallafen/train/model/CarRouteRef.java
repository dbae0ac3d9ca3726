package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Condition true when the context's car has this route selected in its route set.
 */
public final class CarRouteRef extends ReferencedCondition {

    public CarRouteRef(CarRoute route) {
        super(route);
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR_ROUTE;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CAR_ROUTE;
    }

    /**
     * A route condition binds no state, as the other reference-only conditions.
     */
    @Override
    public Marker getState() {
        return null;
    }

    @Override
    public boolean isSingle() {
        // Single only while the route is referenced.
        return getRef() != null;
    }

    public CarRoute getRoute() {
        return (CarRoute) getRef();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((CarRouteRef) o);
    }

    @Override
    public String toString() {
        return "Car route " + describeRef();
    }

    private boolean isOnRoute(Query query) {
        final ControlledVehicle car = (ControlledVehicle) query.find(ControlledVehicle.class);
        // A missing car in the query makes the condition false.
        return car != null && car.getCoupler().getHead() == getRoute();
    }

    public PredicateFilter filter(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::isOnRoute);
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return filter(callback);
    }
}
