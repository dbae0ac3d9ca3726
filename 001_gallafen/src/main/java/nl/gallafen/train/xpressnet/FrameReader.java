/*
 * Reads length-prefixed frames from a stream into a reusable byte buffer. The low nibble of a
 * header byte gives the data length, and the XOR of header and data is compared with the parsed
 * message's getHeaderWord. Only matching frames reach the consumer. Bytes before the header, up to
 * messageOffset, are read first and kept in the buffer.
 */
package nl.gallafen.train.xpressnet;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.util.ByteCodecs;

public class FrameReader extends StreamReader2 {

  private static final Logger logger = Logger.getLogger(FrameReader.class.getName());

  private final int offset;
  private byte[] buffer;


  public FrameReader(InputStream input) {
    this(input, 0);
  }

  public FrameReader(InputStream input, int messageOffset) {
    this(input, 32, messageOffset);
  }

  protected FrameReader(InputStream input, int bufferSize, int messageOffset) {
    super(input);
    buffer = new byte[bufferSize];
    offset = messageOffset;
  }

  protected final void ensureCapacity(int amount) {
    if (amount <= buffer.length) {
      return;
    }
    // Doubles until the request fits, so a 32-byte buffer asked for 100 grows to 128; the new
    // array does not keep the old contents.
    int total = buffer.length << 1;
    while (amount > total) {
      total <<= 1;
    }
    buffer = new byte[total];
  }

  protected final int byteAt(int index) {
    return buffer[index] & 0xff;
  }

  protected final void skipBytes(int offset, int size) {
    readFully(buffer, offset, size);
  }

  protected final XpressNetMessage parseFrame(int messageSize, int messageOffset) {
    return XpressNetMessage.parseMessageAt(buffer, 0,
        messageSize, messageOffset);
  }

  protected final int checksum(int offset, int size) {
    return Checksum.xorChecksum(buffer, offset, size) & 0xff;
  }

  @Override
  public void read(Consumer consumer) {
    readMessage(consumer, offset);
  }

  public final boolean readMessage(Consumer consumer, int messageOffset) {
    skipBytes(0, messageOffset + 1);
    // Masking limits the data length to 0..15, so a frame spans at most messageOffset + 17 bytes,
    // which the default 32-byte buffer holds for offsets up to 15.
    int length = byteAt(messageOffset) & 0xf;
    // Reads the data bytes plus one trailing checksum byte; for header 0x63 that is 3 + 1 bytes.
    skipBytes(messageOffset + 1, length + 1);
    int checksumOffset = 1 + length;
    int cleanChecksum = checksum(messageOffset, checksumOffset);
    XpressNetMessage message = parseFrame(
        messageOffset + 2 + length, messageOffset);
    int checksum = message.getHeaderWord();
    if (cleanChecksum == checksum) {
      consumer.accept(message);
      return true;
    }
    if (logger.isLoggable(Level.WARNING)) {
      logger.warning(ByteCodecs.toPrefixedBinary(
          cleanChecksum, 8, "Checksum not correct: "));
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Wrong message: " + message);
      }
    }
    return false;
  }

}
