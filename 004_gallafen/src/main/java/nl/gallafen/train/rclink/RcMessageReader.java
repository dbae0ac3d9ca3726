package nl.gallafen.train.rclink;

import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

/**
 * Input frame reader for the RC-Link protocol.
 */
public class RcMessageReader extends StreamMessageReader
{
  private static final int END_MARKER = 0xff;

  private final byte[] buffer;

  public RcMessageReader(InputStream in)
  {
    super(in);
    // A frame holds at most 32 bytes before the end marker.
    buffer = new byte[32];
  }

  public RcMessage readFrame() throws IOException
  {
    int pos = 0;
    int b = readByte();
    // Reads bytes up to 0xff, which ends the frame and is not stored. An empty frame gives null.
    while (b != END_MARKER)
      {
        if (pos >= buffer.length)
          {
            // An overlong frame is read up to its end marker and dropped.
            while (b != END_MARKER)
              b = readByte();
            return null;
          }

        buffer[pos++] = (byte) b;
        b = readByte();
      }
    return RcMessage.ofRange(buffer, 0, pos);
  }

  @Override
  public ByteMessage readMessage() throws IOException
  {
    return readFrame();
  }
}
