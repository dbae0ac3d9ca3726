package nl.gallafen.train.model;

/**
 * Byte array with bounds-checked access.
 */
public final class ByteArray {

  private final byte[] bytes;

  private ByteArray(final byte[] bytes) {
    this.bytes = bytes;
  }

  /** Unsigned byte at index, -1 if out of range. */
  public int byteAt(final int index) {
    // Bytes are returned as 0..255, so -1 is free to mean out of range.
    return (index < 0 || index >= bytes.length) ? -1 : (bytes[index] & 0xff);
  }

}
