/*
 * Decodes big-endian primitives, strings, enums and length-prefixed byte arrays from an
 * InputStream, in the same layout ByteWriter produces. Every multi-byte read is built from
 * readRawByte, which turns end of stream into EOFException, so a truncated value fails instead of
 * returning partial data. Strings and char arrays carry an int length prefix where a negative
 * length means null. Enums are an ordinal byte plus a name string. One charBuffer is reused across
 * string reads, so an instance must not be shared between threads that read at the same time.
 */
package nl.gallafen.train.decode;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.logging.Logger;

public final class ByteReader
{
  private static final Logger LOG         = Logger.getLogger(ByteReader.class.getName());

  private static final byte[] EMPTY_BYTES = new byte[0];

  private static final int    CHUNK_SIZE  = 8192;

  private final InputStream   in;
  /**
   * Scratch space that readString reuses for strings of up to 256 chars; readChars also uses its
   * length as the starting capacity.
   */
  private final char[]        charBuffer  = new char[256];

  public ByteReader(final InputStream in)
  {
    this.in = in;
  }

  public void close() throws IOException
  {
    this.in.close();
  }

  public int available() throws IOException
  {
    return this.in.available();
  }

  private final int readRawByte() throws IOException
  {
    // in.read returns 0..255, or -1 at end of stream, so the result needs no masking.
    final int result = in.read();
    if (result < 0)
    {
      throw new EOFException();
    }
    return result;
  }

  public final boolean readBoolean() throws IOException
  {
    return readRawByte() != 0;
  }

  public final byte readByte() throws IOException
  {
    return (byte) readRawByte();
  }

  public final short readShort() throws IOException
  {
    final int first = readRawByte(), second = readRawByte();
    // Bytes 0x12, 0x34 give 0x1234; the cast to short turns 0xFF, 0xFE into -2.
    return (short) ((first << 8) | second);
  }

  public final char readChar() throws IOException
  {
    final int first = readRawByte(), second = readRawByte();
    return (char) ((first << 8) | second);
  }

  public final int readInt() throws IOException
  {
    final int b1 = readRawByte(), b2 = readRawByte(), b3 = readRawByte(), b4 = readRawByte();
    return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
  }

  public final long readLong() throws IOException
  {
    final int b1 = readInt(), b2 = readInt();
    // Masking the low half stops sign extension of b2 from setting the upper 32 bits; without it,
    // b2 = -1 would make the whole long -1.
    return ((long) b1 << 32) | (((long) b2) & 0xFFFFFFFFL);
  }

  /**
   * Loops because InputStream.read may return fewer bytes than asked for; throws EOFException if
   * the stream ends before len bytes arrive.
   */
  final void readFully(final byte[] b, final int off, final int len) throws IOException
  {
    int count = 0;
    while (count < len)
    {
      final int n = this.in.read(b, off + count, len - count);
      if (n < 0)
      {
        throw new EOFException();
      }
      count += n;
    }
  }

  public final float readFloat() throws IOException
  {
    return Float.intBitsToFloat(readInt());
  }

  public final double readDouble() throws IOException
  {
    return Double.longBitsToDouble(readLong());
  }

  public final String readString() throws IOException
  {
    final int length = readInt();
    final String result;
    // A length of -1 is how ByteWriter.writeString encodes null.
    if (length < 0)
    {
      result = null;
    }
    else if (length == 0)
    {
      result = "";
    }
    else
    {
      if (length <= this.charBuffer.length)
      {
        for (int i = 0; i < length; i++)
        {
          this.charBuffer[i] = readChar();
        }
        result = new String(this.charBuffer, 0, length);
      }
      else
      {
        final StringBuilder data = new StringBuilder(this.charBuffer.length);
        for (int i = 0; i < length; i++)
        {
          data.append(readChar());
        }
        result = data.toString();
      }
    }

    return result;
  }

  public final char[] readChars() throws IOException
  {
    final int length = readInt();
    char[] result;
    if (length < 0)
    {
      result = null;
    }
    else
    {
      // Capacity starts at min(length, 256) and doubles, capped at length, only as chars actually
      // arrive, so a corrupt huge length is not allocated up front. For example, length 600 grows
      // the array 256, 512, 600.
      result = new char[Math.min(length, this.charBuffer.length)];

      for (int i = 0; i < length; i++)
      {
        if (i == result.length)
        {
          result = Arrays.copyOf(result, (int) Math.min(length, 2L * result.length));
        }
        result[i] = readChar();
      }
    }
    return result;
  }

  public final Enum readEnum(final Enum def) throws IOException
  {
    return readEnum(def.getDeclaringClass(), def);
  }

  public final Enum readEnum(final Class clazz) throws IOException
  {
    return readEnum(clazz, null);
  }

  public final Enum readEnum(final Class clazz, final Enum def) throws IOException
  {
    // The ordinal byte is skipped; the value is looked up by its name.
    readRawByte();

    final String value = readString();
    // A null or empty name, which is what ByteWriter writes for a null enum, yields the default.
    if (value == null || value.length() == 0)
    {
      return def;
    }

    try
    {
      return Enum.valueOf(clazz, value);
    }
    catch (final IllegalArgumentException exn)
    {
      LOG.warning("Unknown value for enum " + clazz.getName() + " : " + value);
      return def;
    }
  }

  public final EnumSet readEnumSet(final Class clazz) throws IOException
  {
    EnumSet result = EnumSet.noneOf(clazz);
    int size = readInt();
    for (int i = 0; i < size; i++)
    {
      Enum member = readEnum(clazz);
      // readEnum without a default returns null for empty or unknown names; those entries are
      // logged and left out of the set.
      if (member != null)
      {
        result.add(member);
      }
      else
      {
        LOG.warning("Empty enum type");
      }
    }
    return result;
  }

  public final byte[] readBytes() throws IOException
  {
    int length = readInt();
    if (length == 0)
    {
      return EMPTY_BYTES;
    }
    if (length < 0)
    {
      throw new IOException("Invalid byte array length: " + length);
    }
    // Grows the same way as readChars: it starts at up to 8192 bytes and doubles up to length. For
    // example, 20000 grows 8192, 16384, 20000, so memory follows the bytes actually received.
    byte[] result = new byte[Math.min(length, CHUNK_SIZE)];
    int count = 0;
    while (count < length)
    {
      if (count == result.length)
      {
        result = Arrays.copyOf(result, (int) Math.min(length, 2L * result.length));
      }
      readFully(result, count, result.length - count);
      // readFully filled the current array completely, so count jumps to its length.
      count = result.length;
    }
    return result;
  }
}
