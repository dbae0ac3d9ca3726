package nl.gallafen.callback;

/**
 * Source of primitive values, each call consuming the next value in sequence order.
 */
public interface PrimitiveSource {

  /** Reads a single boolean value. */
  boolean readBoolean();

  /** Reads a single byte value. */
  byte readByte();

  /** Reads a single short value. */
  short readShort();

  /** Reads a single char value. */
  char readChar();

  /** Reads a single int value. */
  int readInt();

  /** Reads a single long value. */
  long readLong();

  /** Reads a single float value. */
  float readFloat();

  /** Reads a single double value. */
  double readDouble();
}
