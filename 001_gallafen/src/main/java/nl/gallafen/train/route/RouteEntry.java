package nl.gallafen.train.route;

import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.path.RouteSettings;

/**
 * A route together with the state derived from its settings.
 *
 */
public final class RouteEntry {

  /**
   * Creates a new route entry for the given route.
   *
   * @param route   the route.
   * @return route entry holding the route and its state.
   */
  public static RouteEntry of(RouteItem route) {
    final WaitingChance wait = route.getPosition();
    // Rolls the wait once when the entry is created, so the state stays fixed for the life of the
    // entry.
    final RouteSettings info = RouteSettings.ofAll(wait.rollWait(),
        wait.getPosition(), wait.getReservation(), false,
        route.getKey(), route.getOrder(), route.getExtras());
    return new RouteEntry(route, info);
  }

  private final RouteItem route;
  private final RouteSettings routeInfo;

  private RouteEntry(RouteItem route, RouteSettings info) {
    this.route = route;
    this.routeInfo = info;
  }

  /**
   * @return the route object associated with this entry.
   */
  public RouteItem getRoute() {
    return route;
  }

  public RouteElement getStart() {
    return route.getTargetElement();
  }

  public BlockMarker getDetails() {
    return route.getTarget();
  }

  /**
   * @return The state of this route.
   */
  public RouteSettings getInfo() {
    return routeInfo;
  }

  /**
   * Returns whether the state of this route matches the given value.
   *
   * @param type the value to match.
   * @return true when the state matches.
   */
  public boolean matches(RouteRestriction type) {
    return routeInfo.hasPointType(type);
  }

  /**
   * @return true when the route details mark this route as stopping.
   */
  public boolean isStopping() {
    return this.getDetails().hasStart();
  }

  /**
   * Return true if the state or the details of this route are blocked.
   *
   * @return true when this route entry has been blocked.
   */
  public boolean isBlocked() {
    // Blocked when either the derived state or the route details say so.
    return this.routeInfo.isWaiting() || this.getDetails().hasFinish();
  }

  @Override
  public String toString() {
    return "Route: " + this.getStart() + ", "
        + getInfo();
  }
}
