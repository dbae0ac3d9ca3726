package nl.gallafen.train.model;

/**
 * A decoder CV operation: a read, a byte write or a single bit write, either in direct mode on
 * the programming track or as programming on the main (POM).
 */
public final class DataValue {

  private final boolean read;
  private final boolean pom;
  private final int value;
  /**
   * Index of the bit to write, negative for a whole byte.
   */
  private final int bitIndex;

  public DataValue(boolean read, boolean pom, int value, int bitIndex) {
    this.read = read;
    this.pom = pom;
    this.value = value;
    this.bitIndex = bitIndex;
  }

  public boolean isRead() {
    return read;
  }

  public boolean isPom() {
    return pom;
  }

  public boolean isDirectRead() {
    return !pom && read;
  }

  public boolean isDirectWrite() {
    return !pom && !read;
  }

  public boolean isBit() {
    return !read && bitIndex >= 0;
  }

  public boolean isByte() {
    return !read && bitIndex < 0;
  }

  public int getValue() {
    return value;
  }

  public int getBitIndex() {
    return bitIndex;
  }

  public boolean getBitValue() {
    return value != 0;
  }
}
