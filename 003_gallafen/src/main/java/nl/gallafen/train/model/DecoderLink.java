package nl.gallafen.train.model;

/**
 * One address linked to a decoder; the links of a decoder form a list in the order they were added.
 */
public final class DecoderLink {

  private final int address;

  private final int value;

  private final DecoderLink next;

  public DecoderLink(int address, int value, DecoderLink next) {
    this.address = address;
    this.value = value;
    this.next = next;
  }

  public int getAddress() {
    return address;
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null after the last link.
   */
  public DecoderLink getNext() {
    return next;
  }
}
