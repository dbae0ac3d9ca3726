package nl.gallafen.train.model;

/**
 * What changed in the route of a section of the layout map.
 */
public enum RouteEventKind {
    /** The state of the route. */
    ROUTE_STATE
}
