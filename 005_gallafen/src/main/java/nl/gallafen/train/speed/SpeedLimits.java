/*
 * Holds default speed limits and resolves the effective limit for a block from the block's own
 * BlockSpeeds. Each limit method takes the block's own value when nonzero, otherwise this default,
 * and then caps it at the block's maximum speed. That maximum itself falls back to a default
 * chosen by block type. limitsFor and limitsAt work the other way, building a BlockSpeeds whose
 * limits are capped at a given speed. Instances are immutable and compared by all seven floats.
 */
package nl.gallafen.train.speed;

import nl.gallafen.train.model.BlockSpeeds;
import nl.gallafen.train.model.BlockType;

public final class SpeedLimits {

  /**
   * Built through the constructor, so of's clamping is not applied; all its limits are already at
   * or below its maximum of 140.
   */
  public static final SpeedLimits DEFAULT = new SpeedLimits(140f, 090f, 070f, 030f, 090f, 040f, 010f);

  private final float maximum;
  private final float expectedStop;
  private final float restricted;
  private final float brake;
  private final float station;
  private final float siding;
  /**
   * Speed per display step; scaledLimit multiplies by it and stepFor divides by it.
   */
  private final float display;

  /**
   * Every limit except display is clamped to maximum, so of(100, 120, …) stores 100 as the
   * expected stop speed.
   */
  public static SpeedLimits of(
    final float maximum,
    final float expectedStop,
    final float restricted,
    final float brake,
    final float station,
    final float siding,
    final float display) {
    return new SpeedLimits(maximum,
      Math.min(maximum, expectedStop),
      Math.min(maximum, restricted),
      Math.min(maximum, brake),
      Math.min(maximum, station),
      Math.min(maximum, siding), display);
  }

  private SpeedLimits(final float maximum, final float expectedStop, final float restricted, final float brake,
    final float station, final float siding, final float display) {
    super();
    this.maximum = maximum;
    this.expectedStop = expectedStop;
    this.restricted = restricted;
    this.brake = brake;
    this.station = station;
    this.siding = siding;
    this.display = display;
  }

  public float getMaximum() {
    return this.maximum;
  }

  public float getExpectedStop() {
    return this.expectedStop;
  }

  public float getRestricted() {
    return this.restricted;
  }

  public float getBrake() {
    return this.brake;
  }

  public float getStation() {
    return this.station;
  }

  public float getSiding() {
    return this.siding;
  }

  public float getDisplay() {
    return this.display;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Float.floatToIntBits(this.maximum);
    result = prime * result + Float.floatToIntBits(this.expectedStop);
    result = prime * result + Float.floatToIntBits(this.restricted);
    result = prime * result + Float.floatToIntBits(this.brake);
    result = prime * result + Float.floatToIntBits(this.station);
    result = prime * result + Float.floatToIntBits(this.siding);
    result = prime * result + Float.floatToIntBits(this.display);
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    final boolean result;
    if (this == obj) {
      result = true;
    } else if (obj == null || getClass() != obj.getClass()) {
      result = false;
    } else {
      final SpeedLimits other = (SpeedLimits)obj;
      result =
        this.maximum == other.maximum && this.expectedStop == other.expectedStop && this.restricted == other.restricted
          && this.brake == other.brake && this.station == other.station && this.siding == other.siding
          && this.display == other.display;
    }
    return result;
  }

  @Override
  public String toString() {
    return "Speed control: maximum=" + this.maximum + ", expectedStop=" + this.expectedStop + ", restricted="
      + this.restricted + ", brake=" + this.brake + ", station=" + this.station + ", shunt=" + this.siding
      + ", display=" + this.display + "x";
  }

  // ---------------------------------------------------------------------------

  private float applyLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds,
    final float limit) {
    // The block speed is found first so the limit can be capped by it.
    final float speed = speedFor(defaultType, blockSpeeds);
    return pickLimit(speed, limit);
  }

  /**
   * A positive speed caps the limit, while a speed of 0 or less leaves the limit as given. Speed
   * 60 with limit 70 gives 60; speed 0 with limit 70 gives 70.
   */
  private static float pickLimit(final float speed, final float limit) {
    final float result;
    if (speed > 0 && limit > speed) {
      result = speed;
    } else {
      result = limit;
    }
    return result;
  }

  /**
   * A block maximum of exactly 0 counts as unset and falls back to the default for the block type.
   */
  public float speedFor(final BlockType defaultType, final BlockSpeeds blockSpeeds) {
    float speed = blockSpeeds.getMaximumSpeed();
    if (speed == 0f) {
      speed = defaultSpeed(defaultType);
    }
    return speed;
  }

  /**
   * Station and shunt blocks use station. Siding, turntable and transfer table blocks use siding.
   * All other types use maximum.
   */
  public float defaultSpeed(final BlockType defaultType) {
    final float defaultSpeed;
    switch (defaultType) {
      case STATION:
      case SHUNT:
        defaultSpeed = this.station;
        break;
      case SIDING:
      case TURNTABLE:
      case TRANSFER_TABLE:
        defaultSpeed = this.siding;
        break;
      default:
        defaultSpeed = this.maximum;
        break;
    }
    return defaultSpeed;
  }

  /**
   * The quotient is truncated toward zero, so speed 95 over display 10 gives 9. Quotients above 13
   * give 0.
   */
  public int stepFor(final float speed) {
    final int result;
    final int step = (int)(speed / this.display);
    if (step > 13) {
      result = 0;
    } else {
      result = step;
    }
    return result;
  }

  // ---------------------------------------------------------------------------

  public float scaledLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds, final int counter) {
    // Counter 5 with DEFAULT's display of 10 gives 50, which is then capped by the block speed.
    return applyLimit(defaultType, blockSpeeds, counter * this.display);
  }

  /**
   * With DEFAULT, a station block with no speeds of its own has block speed 90 and default limit
   * 90, so the result is 90.
   */
  public float expectedStopLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds) {
    float limit = blockSpeeds.getExpectedStopSpeed();
    if (limit == 0f) {
      limit = this.expectedStop;
    }
    return applyLimit(defaultType, blockSpeeds, limit);
  }

  /**
   * A block maximum of 60 with no restricted speed of its own caps the default 70 to 60.
   */
  public float restrictedLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds) {
    float limit = blockSpeeds.getRestrictedSpeed();
    if (limit == 0f) {
      limit = this.restricted;
    }
    return applyLimit(defaultType, blockSpeeds, limit);
  }

  public float brakeLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds) {
    float limit = blockSpeeds.getBrakeSpeed();
    if (limit == 0f) {
      limit = this.brake;
    }
    return applyLimit(defaultType, blockSpeeds, limit);
  }

  /**
   * Reads the block's shunt speed and falls back to the siding default.
   */
  public float sidingLimit(final BlockType defaultType, final BlockSpeeds blockSpeeds) {
    float limit = blockSpeeds.getShuntSpeed();
    if (limit == 0f) {
      limit = this.siding;
    }
    return applyLimit(defaultType, blockSpeeds, limit);
  }

  // ---------------------------------------------------------------------------

  public BlockSpeeds limitsFor(final BlockType defaultType) {
    // Uses the type's default speed as the cap; SIDING with DEFAULT gives limitsAt(40).
    return limitsAt(defaultSpeed(defaultType));
  }

  /**
   * With DEFAULT and speed 40, the values passed are 40, 40, 40, 30 and 40, in argument order.
   */
  public BlockSpeeds limitsAt(final float speed) {
    return BlockSpeeds.of(speed, pickLimit(speed, this.expectedStop), pickLimit(speed, this.restricted),
      pickLimit(speed, this.brake), pickLimit(speed, this.siding));
  }
}
