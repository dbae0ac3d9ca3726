package nl.gallafen.train.timing;

import nl.gallafen.train.listener2.TimeInterval;

/**
 * The interval that lets events through at most once per given time in milliseconds, or once per
 * given distance travelled.
 */
public final class Throttle extends TimeInterval {

  public Throttle(long intervalTime, double intervalPosition) {
    super(intervalTime, intervalPosition);
  }
}
