/*
 * Splits an InputStream into TrainMessages. Each message is framed as a four-byte big-endian
 * length followed by that many payload bytes, which matches TrainMessage.writeTo.
 */
package nl.gallafen.train.decode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MessageStreamReader
{
  private static final int CHUNK_SIZE = 8192;

  private final ByteReader reader;

  public MessageStreamReader(final InputStream in)
  {
    this.reader = new ByteReader(in);
  }

  public TrainMessage readMessage() throws IOException
  {
    int size = reader.readInt();
    if (size < 0)
    {
      throw new IOException("Invalid message size: " + size);
    }
    final byte[] buffer = readData(size);

    return new TrainMessage(buffer);
  }

  private byte[] readData(final int size) throws IOException
  {
    // The buffer starts at no more than 8192 bytes and doubles, capped at size, only as data
    // arrives. A bogus large size therefore fails with EOFException instead of being allocated all
    // at once.
    byte[] buffer = new byte[Math.min(size, CHUNK_SIZE)];
    int count = 0;
    while (count < size)
    {
      if (count == buffer.length)
      {
        buffer = Arrays.copyOf(buffer, (int) Math.min(size, 2L * buffer.length));
      }
      reader.readFully(buffer, count, buffer.length - count);
      count = buffer.length;
    }
    return buffer;
  }

}
