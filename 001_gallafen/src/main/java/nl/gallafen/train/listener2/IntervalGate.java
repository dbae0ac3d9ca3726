/*
 * Throttles events per locomotive using a TimeInterval read on each call. It fires when enough
 * time or enough position has passed since the last fire, and it tracks both marks in volatile
 * fields.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TimeSource;

/**
 * Accepts an event only when the configured time or position interval has passed since the last
 * accepted one.
 */
public class IntervalGate {

  private final TimeInterval interval;
  private volatile double lastPosition;
  private volatile long lastTime;

  public IntervalGate(TimeInterval interval) {
    this.interval = interval;
  }

  public final boolean shouldFire(Locomotive2 locomotive) {
    long itv = interval.getTime();
    // With a time limit, time is tried first and position only as a fallback; a NaN or
    // non-positive position is ignored.
    if (itv > 0) {
      TimeSource source = locomotive.getTimeSource();
      double pos = interval.getPosition();
      if (checkTime(source, itv)) {
        if (pos > 0) {
          this.lastPosition = source.getPosition();
        }
        return true;
      }
      if (pos > 0 && checkPosition(source, pos)) {
        this.lastTime = source.getTime();
        return true;
      }
    } else {
      double pos = interval.getPosition();
      // Position-only mode: a NaN distance never fires, and a zero or negative distance fires on
      // every call.
      if (!Double.isNaN(pos) && checkPosition(locomotive.getTimeSource(), pos)) {
        return true;
      }
    }
    return false;
  }

  private boolean checkTime(TimeSource source, long itv) {
    long now = source.getTime();
    long dt = now - this.lastTime;
    // Example: limit 1000 and last 5000; now 5400 gives 400 and is refused, while now 6000 fires.
    // A zero or negative step also fires.
    if (dt > 0 && dt < itv) {
      return false;
    }
    this.lastTime = now;
    return true;
  }

  private boolean checkPosition(TimeSource source, double pos) {
    double now = source.getPosition();
    if (pos > 0) {
      double dp = now - this.lastPosition;
      if (dp > 0 && dp < pos) {
        return false;
      }
    }
    this.lastPosition = now;
    return true;
  }
}
