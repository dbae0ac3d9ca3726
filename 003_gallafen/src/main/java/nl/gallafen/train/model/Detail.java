package nl.gallafen.train.model;

/**
 * One address a decoder reports under (for example over RailCom), in the list of its details.
 */
public final class Detail {

  private final int address;

  private final Detail next;

  public Detail(int address, Detail next) {
    this.address = address;
    this.next = next;
  }

  public int getAddress() {
    return address;
  }

  /**
   * Returns null after the last detail.
   */
  public Detail next() {
    return next;
  }
}
