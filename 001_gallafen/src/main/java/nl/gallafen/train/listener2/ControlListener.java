/*
 * Callbacks on a ControlSource: start, stop, reset, and an update with speed steps, a signed speed
 * and a Direction.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ControlSource;
import nl.gallafen.train.model.Direction;

public interface ControlListener {

  void onControlStart(ControlSource source);

  void onControlUpdate(ControlSource source, int speedSteps, float signedSpeed, Direction direction);

  void onControlStop(ControlSource source);

  void onControlReset(ControlSource source);
}
