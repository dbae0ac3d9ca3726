/*
 * Immutable speed and length reading for one address. The with-methods return copies, so a stored
 * value is never changed in place.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.model.Valued;
import nl.gallafen.util.EqualityHelper;

public final class Measurement implements Valued {

  public static Measurement of(int locId, float speed, float len) {
    return new Measurement(locId, speed, len);
  }

  private final int address;
  private final float speed; /*km/h*/
  private final float length; /*cm*/

  private Measurement(int addr, float speed, float len) {
    address = addr;
    this.speed = speed;
    this.length = len;
  }

  public final boolean isZero() {
    return speed == 0 && length == 0;
  }

  public final int getAddress() {
    return address;
  }

  /**
   * The Valued value is the speed, not the length.
   */
  @Override
  public final float getValue() {
    return speed;
  }

  /**
   * Only positive values count; the stores create entries with 0, which therefore means not
   * measured.
   */
  public final boolean hasSpeed() {
    return speed > 0;
  }

  public final float getSpeed() {
    return speed;
  }

  public final boolean hasLength() {
    return length > 0;
  }

  public final float getLength() {
    return length;
  }

  @Override
  public int hashCode() {
    int res = 1;
    res = 31 * res + address;
    // Uses the same float bits as equals, so equal objects always hash alike.
    res = 31 * res + Float.floatToIntBits(speed);
    res = 31 * res + Float.floatToIntBits(length);
    return res;
  }

  public Measurement withSpeed(float value) {
    // Within the nearly-equal tolerance the same instance comes back, so callers can spot an
    // unchanged value by reference.
    if (EqualityHelper.nearlyEqual(speed, value)) {
      return this;
    }
    return new Measurement(address, value, length);
  }

  public Measurement withLength(float value) {
    if (EqualityHelper.nearlyEqual(length, value)) {
      return this;
    }
    return new Measurement(address, speed, value);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    var other = (Measurement) obj;
    // Compares exact bits, unlike the tolerance in withSpeed and withLength: 0.0F and -0.0F
    // differ, and NaN equals NaN.
    return address == other.address
      && Float.floatToIntBits(speed) == Float.floatToIntBits(other.speed)
      && Float.floatToIntBits(length) == Float.floatToIntBits(other.length); // exact equality
  }

  @Override
  public String toString() {
    return "Measurement (" + address + "), speed=" + speed + " km/h, length=" + length + " cm";
  }

}
