package nl.gallafen.train.model;

/**
 * The id a decoder with a light finder is known by; {@link #NONE} for a decoder without one.
 */
public final class LightFinderId {

  public static final LightFinderId NONE = new LightFinderId(0);

  private final int value;

  private LightFinderId(final int value) {
    this.value = value;
  }

  public static LightFinderId of(final int value) {
    return value == 0 ? NONE : new LightFinderId(value);
  }

  /**
   * @return the id, 0 for none
   */
  public int getValue() {
    return value;
  }

  /**
   * @return the id as a number, the same as {@link #getValue()}
   */
  public int getNumber() {
    return value;
  }

  public boolean isSet() {
    return value != 0;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof LightFinderId && ((LightFinderId) other).value == value;
  }

  @Override
  public String toString() {
    return Integer.toHexString(value);
  }
}
