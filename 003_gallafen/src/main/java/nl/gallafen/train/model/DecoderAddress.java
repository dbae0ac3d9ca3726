package nl.gallafen.train.model;

/**
 * Immutable address a decoder was given (for an mfx decoder, 1024 plus its SID).
 */
public final class DecoderAddress {

  private final int value;

  private DecoderAddress(int value) {
    this.value = value;
  }

  public static DecoderAddress of(int value) {
    return new DecoderAddress(value);
  }

  public int getValue() {
    return value;
  }
}
