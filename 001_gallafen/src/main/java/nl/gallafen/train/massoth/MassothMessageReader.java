/*
 * Parses one framed message per read call into the buffer and passes it to the consumer only when
 * the XOR over all its bytes is zero. A wrong checksum raises ChecksumException. The frame length
 * comes from the code byte, or from a separate length byte when the code's low five bits are zero.
 */
package nl.gallafen.train.massoth;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.util.ByteCodecs;

/**
 * MassothMessageReader reads messages from a stream.
 *
 */
public final class MassothMessageReader extends StreamReader2 {

  private static final Logger LOG = Logger.getLogger(MassothMessageReader.class.getName());

  /**
   * Buffer for the bytes of the message being read.
   */
  private final byte[] buffer = new byte[3 + 255];

  /**
   * Initializes the stream.
   *
   * @param input input of the interface
   */
  public MassothMessageReader(InputStream input) {
    super(input);
  }

  @Override
  @SneakyThrows
  public void read(Consumer cons) {
    int ix = 0;
    int code = readUnsignedByte();
    int address = readUnsignedByte();
    int length;
    buffer[ix++] = (byte) code;
    buffer[ix++] = (byte) address;
    // Nonzero low five bits mean the payload length is in the upper three bits of the code; for
    // example, 0x41 gives 2.
    if ((code & 31) != 0) {
      length = (code >>> 5) & 7;
    } else {
      int b = readUnsignedByte();
      buffer[ix++] = (byte) b;
      length = b;
      // A length above 9 with a zero address field suggests the stream is one byte off. The
      // address byte, the length byte and the next byte are then retried as code, address and
      // length.
      if (length > 9 && (address & 31) == 0) {
        b = readUnsignedByte();
        buffer[ix++] = (byte) b;
        length--;
        if (b <= 9) {
          ix += readFully(buffer, ix, b);
          length -= b;
          // the message may start one byte later: check the checksum from the second byte on
          if (Checksum.xorChecksum(buffer, 1, ix - 1) == 0) {
            if (LOG.isLoggable(Level.WARNING)) {
              LOG.warning(ByteCodecs.toPrefixedHex(code, 1, "First byte (0x") + ") skipped, to align again with stream");
            }
            cons.accept(MassothMessage.fromBytes(buffer, 1, ix - 1));
            return;
          }
        }
      }
    }
    ix += readFully(buffer, ix, length);
    MassothMessage message = MassothMessage.fromBytes(buffer, 0, ix);
    byte checksum = Checksum.xorChecksum(buffer, 0, ix);
    if (checksum == 0) {
      cons.accept(message);
    } else {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning(ByteCodecs.toPrefixedBinary(checksum, 8, "Checksum not correct: "));
        if (LOG.isLoggable(Level.CONFIG)) {
          LOG.config("Wrong message: " + message);
        }
      }
      throw new ChecksumException();
    }

  }

}
