/*
 * Thread-safe map from address to the latest Measurement. Every method synchronizes on the store,
 * and updates replace the entry with a new or unchanged immutable value.
 */
package nl.gallafen.train.b.manager;

import java.util.Map;

import nl.gallafen.common.MapFactory;

public final class MeasurementStore {

  /**
   * Keys are boxed int addresses and values are Measurement instances.
   */
  private final Map map;

  public MeasurementStore() {
    map = MapFactory.create(/*size*/4);
  }

  @SuppressWarnings("javadoc")
  public synchronized void clear() {
    map.clear();
  }

  @SuppressWarnings("javadoc")
  public synchronized Measurement get(int address) {
    return (Measurement) map.get(address);
  }

  @SuppressWarnings("javadoc")
  public synchronized Measurement remove(int address) {
    return (Measurement) map.remove(address);
  }

  /** Returns the stored measurement, or stores and returns a zero one if there is none. */
  @SuppressWarnings("javadoc")
  public synchronized Measurement getOrCreate(int address) {
    Measurement res = (Measurement) map.get(address);
    if (res == null) {
      res = Measurement.of(address, 0.0F, 0.0F);
      map.put(address, res);
    }
    return res;
  }

  @SuppressWarnings("javadoc")
  public synchronized Measurement updateSpeed(int address, float value) {
    Measurement lastValue = (Measurement) map.get(address);
    Measurement newValue;
    if (lastValue == null) {
      // With no earlier entry, the length starts at 0, which hasLength treats as unmeasured.
      newValue = Measurement.of(address, value, 0.0F);
    } else {
      // withSpeed may return the old instance when the speed is nearly equal; the entry is put
      // back either way.
      newValue = lastValue.withSpeed(value);
    }
    map.put(address, newValue);
    return newValue;
  }

  @SuppressWarnings("javadoc")
  public synchronized Measurement updateLength(int address, float value) {
    Measurement lastValue = (Measurement) map.get(address);
    Measurement newValue;
    if (lastValue == null) {
      // This mirrors updateSpeed: a new entry starts with speed 0.
      newValue = Measurement.of(address, 0.0F, value);
    } else {
      newValue = lastValue.withLength(value);
    }
    map.put(address, newValue);
    return newValue;
  }

}
