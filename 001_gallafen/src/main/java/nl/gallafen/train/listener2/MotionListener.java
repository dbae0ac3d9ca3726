package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Locomotive;

/**
 * Listener for locomotive motion events: start, end, and speed updates.
 */
public interface MotionListener extends BlockListener, BaseListener {

  /**
   * Motion events for one locomotive, on top of block and base listener events.
   */
  void onMotionBegin(Locomotive locomotive);

  void onMotionEnd(Locomotive locomotive);

  /**
   * The speed is passed as a float.
   */
  void onMotionSpeed(Locomotive locomotive, float speed);
}
