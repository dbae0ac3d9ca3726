package nl.gallafen.train.output;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * The parts whose outputs are being pulsed, and the pulses that go out to the modules.
 */
public final class PulseSet {

  /**
   * The most parts that pulse at the same time; 0 or less sets no limit.
   */
  private final int limit;
  private final PathMode target;
  private final int interval;
  private final int dwellTime;
  /**
   * The parts that pulse now, with the time in milliseconds their pulse ends.
   */
  private final Map<TrackPart, Long> active = new HashMap<>();

  public PulseSet(int limit, PathMode target) {
    this(limit, target, 0, 0);
  }

  public PulseSet(int limit, PathMode target, int interval, int dwellTime) {
    this.limit = limit;
    this.target = target;
    this.interval = interval;
    this.dwellTime = dwellTime;
  }

  /**
   * Takes the change of a part when the part already pulses or fewer parts than the limit do;
   * the part then pulses for the time left, at least the dwell time.
   */
  public synchronized boolean accepts(TrackPart part, State newState, int dwellLeft) {
    long now = System.currentTimeMillis();
    for (Iterator<Long> it = active.values().iterator(); it.hasNext();) {
      if (it.next() <= now) {
        it.remove();
      }
    }
    if (limit > 0 && active.size() >= limit && !active.containsKey(part)) {
      return false;
    }
    active.put(part, now + Math.max(dwellLeft, dwellTime) + interval);
    return true;
  }

  /**
   * Sends one output setting to the modules.
   */
  public void setPulse(int unit, int output, int code, int offset) {
    StepList steps = new StepList();
    steps.add(unit, output, code, offset);
    target.sendToAll(steps);
  }

  public synchronized void stop() {
    active.clear();
  }
}
