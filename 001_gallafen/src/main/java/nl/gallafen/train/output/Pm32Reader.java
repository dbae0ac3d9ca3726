/*
 * Reads one PM32 frame per read call into a reused 10-byte buffer. A frame that passes the
 * checksum goes to the consumer as a Pm32Message, and any other frame is logged and dropped.
 */
package nl.gallafen.train.output;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ByteCodecs;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;

public final class Pm32Reader extends StreamReader2 {

  private static final Logger LOGGER = Logger
    .getLogger(Pm32Reader.class.getName());

  private static final int HIGH_BIT = 0b10000000;
  private static final byte LENGTH_MASK = 0b111;

  /**
   * Because fromBytes copies, the messages handed on do not share this buffer. The largest frame,
   * 2 + 7 + 1 bytes, fills it exactly.
   */
  private final byte[] buffer = new byte[10];

  public Pm32Reader(InputStream stream) {
    super(stream);
  }

  @Override
  public void read(Consumer messageConsumer) {
    // byte 0
    // must skip any received high-bit bytes
    int addrbyte = readUnsignedByte();
    // Address bytes are built with the high bit clear, so bytes with the high bit set are skipped
    // until a frame start appears.
    while ((addrbyte & HIGH_BIT) != 0) {
      addrbyte = readUnsignedByte();
    }
    // byte 1
    int typebyte = readUnsignedByte();
    // The low three bits give a data length of 0 to 7.
    int length = typebyte & LENGTH_MASK;
    buffer[0] = (byte) addrbyte;
    buffer[1] = (byte) typebyte;
    // optional data bytes
    readFully(buffer, 2, length + 1);
    int message8Count = length + 3;
    byte checksum = Checksum.sumChecksum(buffer, 0, message8Count);
    if ((checksum & 0b01111111) == 0) { // checksum should be 0
      Pm32Message message = Pm32Message.fromBytes(buffer, 0, message8Count);
      messageConsumer.accept(message);
    } else {
      if (LOGGER.isLoggable(Level.WARNING)) {
        LOGGER.warning(ByteCodecs.toPrefixedBinary(checksum, 8, "Checksum not correct: "));
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine(ByteCodecs.toHexStringSeparated(buffer, 0, message8Count, "Wrong PM32 message: ", " "));
        }
      }
    }
  }

}
