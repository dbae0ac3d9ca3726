/*
 * Reads one message per call: a one- or two-byte length, then exactly that many bytes, which
 * become a Response for the consumer.
 */
package nl.gallafen.train.bidib;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import nl.gallafen.train.accessory.AbstractMessageReader;

/**
 * Reads a length-prefixed BiDiB message from a byte stream.
 */
public final class PlainReader extends AbstractMessageReader implements BidibReader {

  public PlainReader(final InputStream in) {
    super(in);
  }

  @Override
  @SneakyThrows
  public void read(final Consumer consumer) {
    var dataLen = readUnsignedByte();
    // Two-byte form: 0x81 0x05 gives 133.
    if ((dataLen & 0x80) != 0) {
      dataLen = (dataLen & 0x7f) << 7 | readUnsignedByte() & 0x7f;
    }
    // Allocated per message at the exact length.
    final var buffer = new byte[dataLen];
    final var readLen = readFully(buffer, 0, dataLen);
    // A short read ends the call with an IOException.
    if (readLen != dataLen) {
      throw new IOException("Incorrect message read");
    }
    consumer.accept(Response.fromBytes(buffer, 0, readLen));
  }
}
