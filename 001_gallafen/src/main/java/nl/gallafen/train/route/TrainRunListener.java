package nl.gallafen.train.route;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteChange;

/**
 * A callback interface for route changes and for the start and stop of a
 * train run.
 *
 */
public interface TrainRunListener {

  /**
   * Called when a route changes.
   *
   * @param change the change that has occurred.
   * @param type   the type of change.
   */
  void onRouteUpdate(RouteChange change, ControlType2 type);

  /**
   * Called when a train run starts.
   */
  void onStart();

  /**
   * Called when a train run stops.
   */
  void onStop();

}
