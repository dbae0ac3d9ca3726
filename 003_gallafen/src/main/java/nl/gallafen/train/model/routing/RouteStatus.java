package nl.gallafen.train.model.routing;

/**
 * The status of a route.
 */
public enum RouteStatus {
  NONE
}
