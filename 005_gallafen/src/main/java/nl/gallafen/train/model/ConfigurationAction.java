/*
 * Immutable pair of a CvMode and an int value for one configuration step. Factories reuse shared
 * instances for common zero and one values. Bit writes pack the bit number and a set flag into the
 * one value, which the accessors unpack again. Equality compares mode and value, so shared and
 * fresh instances are interchangeable.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Codecs;

/**
 * Configuration action.
 */
public final class ConfigurationAction {

  /**
   * Bit 7 of a bit-write value says whether the bit is set, and VALUE_MASK keeps the low seven
   * bits for the bit number.
   */
  private static final int BIT_FLAG = 128;

  private static final int VALUE_MASK = 127;

  public static final int MIN_VALUE = -128;

  public static final ConfigurationAction WRITE_BYTE_ZERO = new ConfigurationAction(
      CvMode.WRITE_BYTE, 0);

  public static final ConfigurationAction WRITE_BYTE_ONE = new ConfigurationAction(
      CvMode.WRITE_BYTE, 1);

  public static final ConfigurationAction READ_BYTE_ZERO = new ConfigurationAction(
      CvMode.READ_BYTE, 0);

  public static final ConfigurationAction READ_BLOCK_ZERO = new ConfigurationAction(
      CvMode.READ_BLOCK, 0);

  /**
   * Zero maps to the shared READ_BYTE_ZERO, and any other value, negative ones included, gets a
   * new instance.
   */
  public static ConfigurationAction ofReadByte(final int byteValue) {
    return byteValue == 0 ? READ_BYTE_ZERO : new ConfigurationAction(CvMode.READ_BYTE, byteValue);
  }

  public static ConfigurationAction ofWriteByte(final int byteValue) {
    ConfigurationAction action;
    // Only 0 and 1 are shared; all other values, including negative ones, get a fresh object.
    if (byteValue == 0 || byteValue == 1) {
      action = byteValue == 0 ? WRITE_BYTE_ZERO : WRITE_BYTE_ONE;
    } else {
      action = new ConfigurationAction(CvMode.WRITE_BYTE, byteValue);
    }
    return action;
  }

  /**
   * Example: bit 3 set gives 3 | 128 = 131, and bit 3 cleared gives 3. Numbers above 127 lose
   * their high bits, so 130 becomes 2.
   */
  public static ConfigurationAction ofBit(final int bit, final boolean bitSet) {
    int value = bit & VALUE_MASK;
    if (bitSet) {
      value |= BIT_FLAG;
    }
    return new ConfigurationAction(CvMode.WRITE_BIT, value);
  }

  /**
   * Only WRITE_BYTE, READ_BYTE and READ_BLOCK with value zero get a shared instance. Every other
   * mode and every nonzero value gets a new object, so compare with equals rather than ==.
   */
  public static ConfigurationAction of(final CvMode actionType, final int value) {
    final ConfigurationAction action;
    if (value == 0) {
      switch (actionType) {
      case WRITE_BYTE:
        action = WRITE_BYTE_ZERO;
        break;
      case READ_BYTE:
        action = READ_BYTE_ZERO;
        break;
      case READ_BLOCK:
        action = READ_BLOCK_ZERO;
        break;
      default:
        action = new ConfigurationAction(actionType, value);
      }
    } else {
      action = new ConfigurationAction(actionType, value);
    }
    return action;
  }

  private final CvMode action;

  private final int value;

  private ConfigurationAction(final CvMode action, final int value) {
    this.action = action;
    this.value = value;
  }

  public CvMode getAction() {
    return action;
  }

  public boolean isNoValue() {
    return this.action.hasNoValue();
  }

  public boolean isReadByte() {
    return action == CvMode.READ_BYTE;
  }

  public boolean isWriteByte() {
    return action == CvMode.WRITE_BYTE;
  }

  public boolean isByteAction() {
    return action == CvMode.WRITE_BYTE || action == CvMode.READ_BYTE;
  }

  public boolean isWriteBit() {
    return action == CvMode.WRITE_BIT;
  }

  public boolean isReadBlock() {
    return action == CvMode.READ_BLOCK;
  }

  public int getValue() {
    return value;
  }

  /**
   * Modes without a value report 0. Otherwise only the low eight bits count, so 300 gives 44 and
   * -1 gives 255.
   */
  public int getByteValue() {
    return this.action.hasNoValue() ? 0 : value & 0xff;
  }

  public int getBitValue() {
    return value & VALUE_MASK;
  }

  public boolean isBitSet() {
    return (value & BIT_FLAG) != 0;
  }

  @Override
  public int hashCode() {
    // Mixes the same two fields that equals compares, so equal actions hash alike.
    return action.hashCode() ^ value;
  }

  @Override
  public boolean equals(final Object object) {
    boolean equals;
    if (this == object) {
      equals = true;
    } else if (object == null || getClass() != object.getClass()) {
      equals = false;
    } else {
      final ConfigurationAction that = (ConfigurationAction) object;
      equals = this.action == that.action && this.value == that.value;
    }
    return equals;
  }

  @Override
  public String toString() {
    return "Configuration action=" + action + ", value=" + value;
  }

  /** Describe value as decimal, binary, hexadecimal and character. */
  public static String describeValue(final int value) {
    // Appends the decimal value, then "=b" with eight binary digits, then "=$" with the hex byte,
    // then the value cast to a char in quotes.
    final StringBuilder result = new StringBuilder(21);
    result.append(value);
    result.append("=b");
    Codecs.appendBinary(result, value, 8);
    result.append("=$");
    Codecs.appendHexByte(result, value);
    result.append("='");
    result.append(((char) value));
    result.append('\'');
    return result.toString();
  }

}
