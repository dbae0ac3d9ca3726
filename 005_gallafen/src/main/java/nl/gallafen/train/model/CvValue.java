package nl.gallafen.train.model;

import nl.gallafen.util.Codecs;

/**
 * Configuration value.
 */
public final class CvValue {

  /**
   * Construct CV read value.
   * @param number
   *          CV number
   * @param value
   *          CV value read
   * @return value object
   */
  public static CvValue of(final int number, final int value) {
    return new CvValue(number, value);
  }

  private final int number;

  private final int value;

  /**
   * Construct CV value.
   * @param number
   *          CV number
   * @param value
   *          CV value
   */
  private CvValue(final int number, final int value) {
    this.number = number;
    this.value = value;
  }

  /** CV number. */
  public int getNumber() {
    return number;
  }

  /** Value. */
  public int getValue() {
    return value;
  }

  public boolean isBitSet(final int bit) {
    // Bits are counted from 0 at the least significant end; Java masks the shift to 0..31.
    return (value & (1 << bit)) != 0;
  }

  @Override
  public int hashCode() {
    return number ^ value;
  }

  @Override
  public boolean equals(final Object object) {
    boolean equals;
    if (this == object) {
      equals = true;
    } else if (object == null || getClass() != object.getClass()) {
      equals = false;
    } else {
      final CvValue that = (CvValue) object;
      equals = this.number == that.number && this.value == that.value;
    }
    return equals;
  }

  public void appendTo(final StringBuilder builder) {
    builder.append("CV(");
    builder.append(number);
    builder.append(") = ");
    builder.append(this.value);
    builder.append(" / ");
    Codecs.appendBinary(builder, value, 8);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    appendTo(builder);
    return builder.toString();
  }

  /** Creates new CV value with updated value. */
  public CvValue withValue(final int number) {
    // Returns this unchanged if the value is the same, so callers can test identity to detect a
    // change. The parameter is the new value, not a CV number.
    return this.value == number ? this : new CvValue(this.number, number);
  }

}
