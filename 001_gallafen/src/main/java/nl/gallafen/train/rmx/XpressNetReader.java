/*
 * Reads one XpressNet frame per call. It skips bytes until the configured address byte, takes the
 * next byte as the total frame length and reads the rest into a reused 256-byte buffer. The
 * payload then goes to the consumer as an RmxCommandMessage. With checksums enabled, a frame is
 * passed on only when the XOR over all its bytes is zero; frames that fail that check or arrive
 * incomplete are logged and dropped.
 */
package nl.gallafen.train.rmx;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ByteCodecs;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;

/**
 * Reader for the XpressNet bus data.
 */
public final class XpressNetReader extends StreamReader2
{
  private static final Logger LOG =
          Logger.getLogger ( XpressNetReader.class.getName ( ));
  private final int          address;
  private final boolean      checksumEnabled;
  /**
   * Overwritten by each frame; any length byte, at most 255, fits.
   */
  private final byte []      buffer;

  public XpressNetReader ( InputStream iStream, int iAddress,
                           boolean iChecksumEnabled)
  {
    super ( iStream);
    address         = iAddress;
    checksumEnabled = iChecksumEnabled;
    buffer          = new byte [ 256];
  }

  @Override
  public void read(Consumer iHandler)
  {
    int     vByte   = readUnsignedByte ( );
    while ( vByte != address)
    {
      // Returns without a message once no further byte is available while still searching for the
      // address.
      if ( available ( ) == 0)
        return;
      vByte = readUnsignedByte ( );
    }
    vByte = readUnsignedByte ( );
    int    vIndex  = 0;
    buffer [ vIndex++] = ( byte) address;
    buffer [ vIndex++] = ( byte) vByte;
    // The length counts the address and length bytes too, so length 5 means three more bytes are
    // read, and the frame is kept only if all of them arrived.
    if ( vIndex + readFully ( buffer, vIndex, vByte - 2) == vByte)
    {
      if ( checksumEnabled)
      {
        // For a frame built like XpressNetWriter's, the XOR of address, length, payload and
        // checksum is zero. The payload then excludes the trailing checksum, so length 5 yields 2
        // payload bytes.
        byte vCheck = Checksum.xorChecksum( buffer, 0, vByte);
        if ( vCheck == 0)
          iHandler.accept ( RmxCommandMessage.copyOf ( buffer, 2, vByte - 3));
        else if ( LOG.isLoggable ( Level.WARNING))
        {
          LOG.warning ( ByteCodecs.toPrefixedBinary ( vCheck, 8,
                                           "Checksum not correct: "));
          if ( LOG.isLoggable ( Level.FINE))
            LOG.fine ( ByteCodecs.toHexStringSeparated ( buffer, 0, vByte,
                                              "Wrong message: ",
                                              " "));
        }
      }
      else
        iHandler.accept ( RmxCommandMessage.copyOf ( buffer, 2, vByte - 2));
    }
    else
      LOG.warning ( "No complete message read");
  }
}
