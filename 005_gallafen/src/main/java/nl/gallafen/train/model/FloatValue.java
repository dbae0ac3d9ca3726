package nl.gallafen.train.model;

/**
 * A decimal value that may be unset.
 */
public final class FloatValue {

  public static final FloatValue UNSET = new FloatValue(0.0f, false);

  public static FloatValue of(final float value) {
    return new FloatValue(value, true);
  }

  private final float value;
  private final boolean set;

  private FloatValue(final float value, final boolean set) {
    this.value = value;
    this.set = set;
  }

  public float getValue() {
    return value;
  }

  public boolean isSet() {
    return set;
  }
}
