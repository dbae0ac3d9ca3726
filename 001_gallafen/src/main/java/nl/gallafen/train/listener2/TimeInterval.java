/*
 * Mutable time and position limits that IntervalGate reads on every check. The fields are
 * volatile, so a change written on one thread is visible to the next check on another.
 */
package nl.gallafen.train.listener2;

public class TimeInterval {

  private volatile long time;
  private volatile double position;

  public TimeInterval() {
    reset();
  }

  public TimeInterval(long intervalTime, double intervalPosition) {
    this.time = intervalTime;
    this.position = intervalPosition;
  }

  /**
   * Sets time 0 and position NaN, with which IntervalGate never fires.
   */
  public final void reset() {
    setTime(0);
    setPosition(Double.NaN);
  }

  public final long getTime() {
    return this.time;
  }

  public final double getPosition() {
    return this.position;
  }

  public void setTime(long intervalTime) {
    this.time = intervalTime;
  }

  public final void setPosition(double intervalPosition) {
    this.position = intervalPosition;
  }

  @Override
  public String toString() {
    return "Interval time=" + getTime() + ", position=" + getPosition();
  }
}
