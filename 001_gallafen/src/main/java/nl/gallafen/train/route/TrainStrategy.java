package nl.gallafen.train.route;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteType;

/**
 * Route handling strategy of a train controller. The strategy determines how
 * the controller finds the next links.
 *
 */
public abstract class TrainStrategy {

  /**
   * Creates a concrete strategy implementation. When the supplied
   * <code>route</code> is <code>null</code>, i.e. no dedicated route has been
   * selected, the train relies on dependent routes. Otherwise a fixed route is
   * used.
   *
   * @param controller the hosting train controller.
   * @param route      the preselected route or <code>null</code> when dependent
   *                   routes should be used.
   * @return the created {@link TrainStrategy} instance.
   */
  public static TrainStrategy create(TrainRouteController controller, Route route) {
    // Null route selects dependent routing; any other route gives a fixed-route strategy.
    return route == null ? new DependentRouteProvider(controller) : new FixedRouteStrategy(controller, route);
  }

  /**
   * The train route controller using this strategy.
   */
  protected final TrainRouteController host;

  /**
   * Volatile so a close from one thread is seen by isClosed on another.
   */
  private volatile boolean closed;

  protected TrainStrategy(TrainRouteController controller) {
    host = controller;
  }

  /**
   * @return The mode that should be used for determining the next route(s).
   */
  public RouteType getMode() {
    // Subclasses override this to change how next routes are found; the default is
    // RouteType.DEFAULT.
    return RouteType.DEFAULT;
  }

  /**
   * @return {@code 0} by default.
   */
  public int getLimit() {
    return 0;
  }

  /**
   * @return {@code 0} by default.
   */
  public int getOffset() {
    return 0;
  }

  /**
   * @return {@code true} when the controller has the
   *         {@link ControlOption#SET_ACCESSORY_ALWAYS} flag.
   */
  public boolean isAccessoryAlways() {
    // Read from the host on every call, so a change of the flag is seen at once.
    return host.hasFlag(ControlOption.SET_ACCESSORY_ALWAYS);
  }

  /**
   * @return The dependency strategy that should be used to wire routes.
   */
  public RouteMode getDependency() {
    // Dependent wiring unless a subclass overrides it.
    return RouteMode.DEPENDENT;
  }

  /**
   * Returns the next {@link RouteNode} reachable for the provided train. 
   *
   * @param train train being routed.
   * @return matching {@link RouteNode} or {@code null} if none was found.
   */
  public abstract RouteNode findLink(Decoder train);

  /**
   * Resolves the next link for the provided train.
   *
   * @param train train being routed.
   * @param keepFixedRoutes whether fixed route definitions should be preserved.
   * @return matching {@link RouteNode} or {@code null} if none was found.
   */
  public abstract RouteNode findLinkIfAllowed(Decoder train, boolean keepFixedRoutes);

  /**
   * Executes the strategy handler.
   */
  public abstract void execute();

  /**
   * Marks this strategy as closed.
   */
  public void close() {
    // Only sets the flag; closing twice is harmless and no resources are released here.
    closed = true;
  }

  /**
   * Returns whether this strategy handler is closed.
   *
   * @return <code>true</code> when the strategy is closed.
   */
  public final boolean isClosed() {
    return closed;
  }

}
