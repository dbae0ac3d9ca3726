package nl.gallafen.train.route;

import nl.gallafen.util.ImmutableList;

/**
 * Describes the result of evaluating a group of route entries for a specific
 * destination: the entries and the link found for them.
 *
 */
public class RouteOption {

  /**
   * An option without routes and without link.
   */
  public static final RouteOption EMPTY = new RouteOption();

  private final ImmutableList routes;
  private final RouteNode link;

  /**
   * Only used for EMPTY; getCost on it would fail on the null link.
   */
  private RouteOption() {
    this.routes = ImmutableList.empty();
    this.link = null;
  }

  public RouteOption(ImmutableList routes, RouteNode link) {
    this.routes = routes;
    this.link = link;
  }

  /**
   * Return true when there are no routes or no link.
   *
   * @return true when there are no routes or no link.
   */
  public boolean isEmpty() {
    return this.routes.isEmpty() || this.link == null;
  }

  /**
   * The cost of this option: the depth of the link per route, at least 1.
   *
   * @return the cost of this route.
   */
  public int getCost() {
    // Integer division, floored to 1; e.g. depth 7 over 3 routes gives 2, depth 2 over 3 gives 1.
    return Math.max(this.link.getDepth() / this.routes.size(), 1);
  }

  /**
   * The route entries of this option.
   *
   * @return the route entries of this option.
   */
  public ImmutableList getRoutes() {
    return this.routes;
  }

  /**
   * The link found for the route entries.
   *
   * @return the link found for the route entries, or null for
   *         {@link #EMPTY}.
   */
  public RouteNode getLink() {
    return this.link;
  }

  @Override
  public String toString() {
    return "Info items=" + this.routes
        + ", link=" + this.link;
  }
}
