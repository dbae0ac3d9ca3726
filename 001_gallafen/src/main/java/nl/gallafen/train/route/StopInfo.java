package nl.gallafen.train.route;

/**
 * Run state of a route.
 *
 */
public enum StopInfo {

  /**
   * The route is not running.
   */
  NONE,

  ACTIVE,

  /**
   * The route runs to its end and then stops.
   */
  FINISHING;

  /**
   * @return true while the route runs, finishing included
   */
  public boolean isRunning() {
    return this != NONE;
  }
}
