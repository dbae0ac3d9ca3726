package nl.gallafen.train.model;

/**
 * Immutable address a decoder was given (for an mfx decoder, 1024 plus its SID).
 */
public final class DecoderAddress {

  private final int value;
  private final AddressSide side;
  private final DecoderAddress next;

  private DecoderAddress(int value, AddressSide side, DecoderAddress next) {
    this.value = value;
    this.side = side;
    this.next = next;
  }

  public static DecoderAddress of(int value) {
    return new DecoderAddress(value, AddressSide.NONE, null);
  }

  /**
   * An address of an accessory decoder that uses the given side of its output pair.
   */
  public static DecoderAddress of(int value, AddressSide side) {
    return new DecoderAddress(value, side, null);
  }

  /**
   * An address followed by the given chain of further addresses of the same accessory.
   */
  public static DecoderAddress chain(int value, AddressSide side, DecoderAddress next) {
    return new DecoderAddress(value, side, next);
  }

  /**
   * The address number; the same as {@link #getValue()}.
   */
  public int getNumber() {
    return value;
  }

  public AddressSide getSide() {
    return side;
  }

  /**
   * @return the next address of the chain, null at its end
   */
  public DecoderAddress getNext() {
    return next;
  }

  /**
   * @return true for a lone address 0
   */
  public boolean isEmpty() {
    return value == 0 && next == null;
  }

  /**
   * @return the number of addresses in the chain from this one on
   */
  public int getAddressCount() {
    int count = 0;
    for (DecoderAddress a = this; a != null; a = a.next) {
      count++;
    }
    return count;
  }

  /**
   * @return the number of outputs the chain drives: one for an address that uses one side of
   *         its pair, two for any other
   */
  public int getOutputCount() {
    int count = 0;
    for (DecoderAddress a = this; a != null; a = a.next) {
      count += a.side.isHalf() ? 1 : 2;
    }
    return count;
  }

  public int getValue() {
    return value;
  }
}
