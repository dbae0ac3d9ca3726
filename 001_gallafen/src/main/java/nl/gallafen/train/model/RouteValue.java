package nl.gallafen.train.model;

/**
 * A route of a train.
 */
public final class RouteValue implements ItemValue {

    private final Route route;

    public RouteValue(Route route) {
        this.route = route;
    }

    /** @return the route, or {@code null} when none is chosen */
    public Route getRoute() {
        return route;
    }

    @Override
    public String toString() {
        return route != null ? route.toString() : "";
    }
}
