/*
 * Encodes values into a growable in-memory buffer in the big-endian layout that ByteReader
 * decodes. Ints are written as four bytes, high byte first. Strings and char sequences are an int
 * length followed by two bytes per char, with -1 marking null. Callers write a sequence of fields,
 * take toByteArray, and may reset to reuse the same writer.
 */
package nl.gallafen.train.decode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.logging.Logger;

public class ByteWriter
{
  private static Logger LOG = Logger.getLogger(ByteWriter.class.getName());

  private final ByteArrayOutputStream buffer;
  private final char[]                charBuffer  = new char[256];

  public ByteWriter(int size)
  {
    buffer = new ByteArrayOutputStream(size);
  }

  public void reset()
  {
    buffer.reset();
  }

  public final byte[] toByteArray()
  {
    return buffer.toByteArray();
  }

  public final void writeBoolean(final boolean b)
  {
    buffer.write(b ? 1 : 0);
  }

  public final void writeByte(final int i)
  {
    // Only the low eight bits are kept, which is how writeShort, writeInt and the others emit one
    // byte per shift.
    buffer.write(i & 0xFF);
  }

  public final void writeShort(final int i)
  {
    writeByte(i >>> 8);
    writeByte(i);
  }

  public final void writeChar(final int i)
  {
    writeByte(i >>> 8);
    writeByte(i);
  }

  public final void writeInt(final int i)
  {
    writeByte(i >>> 24);
    writeByte(i >>> 16);
    writeByte(i >>> 8);
    writeByte(i);
  }

  public final void writeLong(final long l)
  {
    writeInt((int) (l >>> 32));
    writeInt((int) l);
  }

  public final void writeFloat(final float f)
  {
    writeInt(Float.floatToIntBits(f));
  }

  public final void writeDouble(final double d)
  {
    writeLong(Double.doubleToLongBits(d));
  }

  public final void writeString(final String string)
  {
    if (string == null)
    {
      writeInt(-1);
    }
    else
    {
      final int length = string.length();
      if (length == 0)
      {
        writeInt(0);
      }
      else
      {
        writeInt(length);
        // Short strings are copied into the reused charBuffer in one getChars call; longer strings
        // are read char by char.
        if (length <= charBuffer.length)
        {
          string.getChars(0, length, charBuffer, 0);
          for (int i = 0; i < length; i++)
          {
            writeChar(charBuffer[i]);
          }
        }
        else
        {
          for (int i = 0; i < length; i++)
          {
            writeChar(string.charAt(i));
          }
        }
      }
    }
  }

  public final void writeCharSequence(final CharSequence sequence)
  {
    if (sequence == null)
    {
      writeInt(-1);
    }
    else
    {
      final int length = sequence.length();
      writeInt(length);
      for (int i = 0; i < length; i++)
      {
        writeChar(sequence.charAt(i));
      }
    }
  }

  public final void writeEnum(final Enum v)
  {
    if (v != null)
    {
      // The ordinal is truncated to one byte; ByteReader skips it and resolves the enum by name.
      writeByte(v.ordinal());
      writeString(v.name());
    }
    else
    {
      // A null enum becomes ordinal 0 with an empty name, which readEnum maps back to its default.
      writeByte(0);
      writeString("");
    }
  }

  public final void writeEnumSet(final EnumSet set)
  {
    writeInt(set.size());
    for (final Object obj : set)
    {
      writeEnum((Enum) obj);
    }
  }

  public final void writeBytes(final byte[] bytes)
  {
    writeBytes(bytes, 0, bytes.length);
  }

  public final void writeBytes(final byte[] bytes, final int start, final int length)
  {
    writeInt(length);
    // Copies only length bytes starting at start, after a prefix giving that count.
    buffer.write(bytes, start, length);
  }

  public final void writeStream(final ByteArrayOutputStream other)
  {
    // Writes the other stream's size as a prefix, then copies its bytes; any IOException from
    // writeTo is only logged, and the prefix stays written.
    writeInt(other.size());
    try
    {
      other.writeTo(buffer);
    }
    catch (final IOException exn)
    {
      LOG.warning("Error in streaming: " + exn);
    }
  }
}
