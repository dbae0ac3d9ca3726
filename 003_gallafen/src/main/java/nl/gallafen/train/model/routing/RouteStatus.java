package nl.gallafen.train.model.routing;

public enum RouteStatus {
  NONE
}
