/*
 * Measures how long a wait has been active, leaving out the time spent paused. When it runs, it
 * passes itself to a callback, which can then read getActiveTime.
 */
package nl.gallafen.train.handlers;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class PausableWait implements Runnable {

  private final long startTime;

  /**
   * Atomic, so pauses can be added from a thread other than the one reading the active time.
   */
  private final AtomicLong pausedTime;

  private final Consumer callback;


  public PausableWait(final long expiredTime, final Consumer callback) {
    // The start is moved back by the time already spent. With expiredTime 3000, getActiveTime
    // returns about 3000 straight away.
    this.startTime = System.currentTimeMillis() - expiredTime;
    this.pausedTime = new AtomicLong();
    this.callback = callback;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final long getPausedTime() {
    return pausedTime.get();
  }

  public final void addPause(final long time) {
    pausedTime.addAndGet(time);
  }

  /**
   * Returns number of milliseconds since the start, excluding pauses.
   *
   * @return milliseconds
   */
  public final long getActiveTime() {
    // Example: started 10000 ms ago with 4000 ms of pauses added, this returns 6000.
    return System.currentTimeMillis() - startTime - pausedTime.get();
  }

  @Override
  public final void run() {
    callback.accept(this);
  }

  @Override
  public String toString() {
    return "Wait start=" + startTime + ", pause=" + getPausedTime();
  }

}
