package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The relay mapping of an accessory: per state, the routes switched with it.
 */
public final class RouteMapping {

    public static final RouteMapping EMPTY = new RouteMapping(ImmutableList.empty());

    private final ImmutableList<StateRoutes> mappings;

    private RouteMapping(ImmutableList<StateRoutes> mappings) {
        this.mappings = mappings;
    }

    /**
     * An empty list yields EMPTY.
     */
    public static RouteMapping of(ImmutableList mappings) {
        return mappings.isEmpty() ? EMPTY : new RouteMapping(mappings);
    }

    public boolean isEmpty() {
        return mappings.isEmpty();
    }

    /**
     * @return the routes mapped under the state, or null when it has none
     */
    public StateRoutes get(State state) {
        for (StateRoutes routes : mappings) {
            if (routes.getState() == state) {
                return routes;
            }
        }
        return null;
    }
}
