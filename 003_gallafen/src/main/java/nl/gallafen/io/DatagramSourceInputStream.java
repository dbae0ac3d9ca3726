/*
 * Source for a ThreadedInputStream that takes one UDP datagram per readAvailable call. It hands
 * each sender to the subclass's acceptSender and decodes accepted packets with a PacketCodec. A
 * rejected packet yields 0 bytes. Close shuts the threaded side first and then the socket through
 * an overridable hook.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class DatagramSourceInputStream extends ThreadedInputStream {

  private final DatagramSocket socket;
  private final PacketCodec codec;
  private final DatagramPacket packet;

  protected DatagramSourceInputStream(DatagramSocket socket, int timeout, int bufferSize,
      PacketCodec codec, String name) {
    super(timeout, bufferSize, name);
    this.socket = socket;
    this.codec = codec;
    // placeholder data; replaced by the read buffer before each receive
    this.packet = new DatagramPacket(new byte[8], 8);
  }

  @Override
  protected final int readAvailable(byte[] buffer) {
    try {
      final int offset = codec.headerOffset();
      final DatagramPacket p = packet;
      // Receives into the buffer after the codec's header offset, leaving room at the front; the
      // one packet object is reused for every call.
      p.setData(buffer, offset, buffer.length - offset);
      socket.receive(p);
      if (acceptSender(p.getAddress())) {
        int length = p.getLength();
        // The codec gets the whole buffer and the received length, and its result is the count
        // this method returns.
        return codec.decode(buffer, length);
      } else {
        return 0;
      }
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  protected abstract boolean acceptSender(InetAddress address);

  @Override
  public final void close() throws IOException {
    super.close();
    closeSocket(socket);
  }

  protected void closeSocket(DatagramSocket socket) {
    socket.close();
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
