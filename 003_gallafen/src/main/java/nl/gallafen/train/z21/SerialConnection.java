/*
 * Reads messages from the device input through XpressNetMessageReader and writes messages and
 * single ack bytes to the output. Every write is flushed at once. In read, each message that
 * parses successfully is answered with one ack byte.
 */
package nl.gallafen.train.z21;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.MessageSink;

public final class SerialConnection extends XpressNetMessageReader implements MessageSink {
  private static final int ACK_BYTE = XbusCommand.ACK.getCode();

  private final OutputStream out;

  public SerialConnection(final DeviceIo deviceIo) {
    this(deviceIo.getInput(), deviceIo.getOutput());
  }

  public SerialConnection(final InputStream in, final OutputStream out) {
    super(in, 1);

    this.out = out;
  }

  /**
   * Writes the ack byte three times, flushing after each one.
   */
  public void flushAck() {
    writeAck();
    writeAck();
    writeAck();
  }

  @Override
  public void read(final Consumer consumer) {
    if (parseMessage(consumer, 1)) {
      writeAck();
    }
  }

  /**
   * SneakyThrows lets an IOException from the stream escape unchecked.
   */
  @SneakyThrows
  public void write(final Message message) {
    message.writeTo(out);
    out.flush();
  }

  @SneakyThrows
  public void writeAck() {
    out.write(ACK_BYTE);
    out.flush();
  }

  @Override
  public void write(final ByteData data) {
    // The cast means any ByteData that is not a Message throws ClassCastException.
    write((Message) data);
  }
}
