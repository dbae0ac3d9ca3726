/*
 * Writes messages to a stream as records. Each record holds a little-endian length of 4 plus the
 * data length, then a little-endian word: the XBUS code when data starts at 0, otherwise the
 * message's own value. The data bytes follow. write flushes after each message, handleAll once
 * after the whole batch.
 */
package nl.gallafen.train.xpressnet;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.train.decoder.Opcode2;
import nl.gallafen.util.ImmutableList;

public final class XpressNetWriter implements ItemHandler {

  private static final int XBUS_ADDRESS = Opcode2.XBUS.getCode();

  private final OutputStream output;


  public XpressNetWriter(OutputStream output) {
    this.output = output;
  }

  @SneakyThrows
  public void write(XpressNetMessage message) {
    writeFrame(message);
    output.flush();
  }

  @Override
  @SneakyThrows
  public void handleAll(ImmutableList messages) {
    for (XpressNetMessage message : (Iterable<XpressNetMessage>) messages) {
      writeFrame(message);
    }
    output.flush();
  }

  private void writeFrame(XpressNetMessage message) {
    int offset = message.getDataStart();
    int length = message.getLength();
    writeLength(4 + length);
    writeLength(offset == 0 ? XBUS_ADDRESS : message.getLittleEndianValue());
    if (length > 0) {
      message.writeRange(output, offset, length);
    }
  }

  @SneakyThrows
  private void writeLength(int value) {
    output.write(value & 0xff);
    // OutputStream.write keeps only the low 8 bits, so 7 is written as 7, 0.
    output.write(value >>> 8);
  }

  @Override
  public void handle(FixedBytes message) {
    write((XpressNetMessage) message);
  }

}
