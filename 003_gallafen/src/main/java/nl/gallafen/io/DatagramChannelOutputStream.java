/*
 * Writes bytes into a fixed-size ByteBuffer and sends them as one datagram to a fixed target
 * through a blocking DatagramChannel on each flush. Flush flips the buffer to send exactly the
 * written bytes, then clears it for the next writes.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public final class DatagramChannelOutputStream extends OutputStream {

  private final DatagramChannel channel;
  private final SocketAddress target;
  private final ByteBuffer buffer;

  public DatagramChannelOutputStream(InetAddress addr, int port, int bufferSize) {
    try {
      channel = DatagramChannel.open();
      // In blocking mode send waits until the datagram can go, and either all remaining bytes are
      // sent as one datagram or none.
      channel.configureBlocking(true);
      target = new InetSocketAddress(addr, port);
      buffer = ByteBuffer.allocate(bufferSize);
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  public void write(int b) {
    // Capacity is fixed at bufferSize; writing past it makes ByteBuffer throw
    // BufferOverflowException, and the open state is checked only on flush.
    buffer.put((byte) b);
  }

  @Override
  public void write(byte b[], int off, int len) {
    buffer.put(b, off, len);
  }

  @Override
  public void flush() {
    try {
      checkOpen();
      // Flip sets the limit to the bytes written and the position to zero, so send transmits
      // exactly those bytes.
      buffer.flip();
      channel.send(buffer, target);
      buffer.clear();
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  public void close() {
    try {
      channel.close();
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  private void checkOpen() {
    try {
      if (!channel.isOpen()) {
        throw new EOFException("Datagram channel closed");
      }
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
