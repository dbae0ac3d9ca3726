/*
 * Frames each message as address byte, length byte, data bytes and an optional XOR checksum, then
 * flushes. The length counts the data plus the two header bytes, plus one more with a checksum, so
 * three data bytes give 6.
 */
package nl.gallafen.train.rmx;

import java.io.OutputStream;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

public final class MessageWriter implements MessageSink {

  private final OutputStream out;
  private final int address;
  private final boolean checksum;

  public MessageWriter(OutputStream out, int address, boolean checksum) {
    this.out = out;
    this.address = address;
    this.checksum = checksum;
  }

  public void writePacket(RmxMessage message) {
    try {
      int dataLen = message.length();
      int len = dataLen + (checksum ? 3 : 2);
      out.write(address);
      out.write(len);
      message.writeTo(out);
      if (checksum) {
        // The checksum XORs the address, the length and every data byte.
        int sum = address ^ len;
        for (int idx = 0; idx < dataLen; idx++) {
          sum ^= message.byteAt(idx);
        }
        out.write(sum);
      }
      out.flush();
    } catch (Throwable ex) {
      // Rethrows any failure, such as an IOException from the stream, unchanged and without
      // declaring it.
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void write(ByteData data) {
    // Only RmxMessage data can be written; any other type fails the cast.
    writePacket((RmxMessage) data);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
