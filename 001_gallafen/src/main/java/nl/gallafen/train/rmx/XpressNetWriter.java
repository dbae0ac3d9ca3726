/*
 * Frames each outgoing RmxCommandMessage as the address byte, the total length, the payload and,
 * when enabled, an XOR checksum, then flushes the stream. IOException leaves writeMessage
 * undeclared through sneakyThrow.
 */
package nl.gallafen.train.rmx;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;

/**
 * Remix XpressNet message writer.
 */
public final class XpressNetWriter implements ItemHandler
{
  private final int          address;
  private final boolean      checksumEnabled;
  private final OutputStream stream;

  public XpressNetWriter(OutputStream iStream, int iAddress,
          boolean iChecksumEnabled)
  {
    stream          = iStream;
    address         = iAddress;
    checksumEnabled = iChecksumEnabled;
  }

  public void writeMessage(RmxCommandMessage iMessage)
  {
    try
    {
      int    vSize   = iMessage.size();
      // The length counts the two header bytes plus the checksum: a 2-byte payload gives 5, or 4
      // without a checksum.
      int    vLength = vSize +
              (checksumEnabled ? 3 : 2); // header plus checksum
      stream.write(address);
      stream.write(vLength);
      iMessage.writeTo(stream);
      if (checksumEnabled)
      {
        // Example: address 0x7D, length 5 and payload 0x01 0x02 give 0x7D^0x05^0x01^0x02 = 0x7B,
        // so the XOR over the whole frame is zero.
        int    vChecksum = address ^ vLength;

        for (int vIndex = 0; vIndex < vSize; ++vIndex)
          vChecksum ^= iMessage.unsignedByteAt(vIndex);
        stream.write(vChecksum);
      }
      stream.flush();
    }
    catch ( IOException iException )
    {
      // sneakyThrow always throws, and the throw keyword here only satisfies the compiler's flow
      // analysis.
      throw sneakyThrow ( iException);
    }
  }

  @Override
  public void handle(FixedBytes iBytes)
  {
    // Only RmxCommandMessage items can be written; any other FixedBytes fails the cast with a
    // ClassCastException.
    writeMessage((RmxCommandMessage) iBytes);
  }

  // rethrows the exception unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable iThrown) throws T
  {
    throw (T) iThrown;
  }
}
