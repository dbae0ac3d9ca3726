package nl.gallafen.train.control2;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Sends state requests for layout elements on to the hardware.
 */
public interface RouteListener
{
  void route(TrackElement element, State state, int speed);

  /**
   * Sends the request straight on, without arbitration between the relays of a group.
   */
  void routeDefault(TrackElement element, State state, int speed);
}
