package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The routes of a relay mapping for one state of the accessory, in table order.
 */
public final class StateRoutes {

    private final State state;
    private final ImmutableList<RelayRoute> routes;

    private StateRoutes(State state, ImmutableList<RelayRoute> routes) {
        this.state = state;
        this.routes = routes;
    }

    public static StateRoutes of(State state, ImmutableList routes) {
        return new StateRoutes(state, routes);
    }

    public State getState() {
        return state;
    }

    public int size() {
        return routes.size();
    }

    public RelayRoute get(int index) {
        return routes.get(index);
    }
}
