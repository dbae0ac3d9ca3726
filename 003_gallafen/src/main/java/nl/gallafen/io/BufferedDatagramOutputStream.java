/*
 * Collects written bytes in a growable array and sends them all as one UDP datagram to a fixed
 * address and port on each flush. The two write methods, ensureCapacity and flush share buffer and
 * count, with count marking the end of the pending bytes. Flush resets count to zero only after
 * the send succeeds, and close sends any pending bytes while the socket is still open before
 * closing it.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class BufferedDatagramOutputStream extends OutputStream {

  private final DatagramSocket socket;
  private final DatagramPacket packet;
  private byte[] buffer;
  private int count;

  public BufferedDatagramOutputStream(DatagramSocket socket, InetAddress addr, int port,
      int bufferSize) {
    this.socket = socket;
    buffer = new byte[bufferSize];
    packet = new DatagramPacket(buffer, bufferSize, addr, port);
  }

  @Override
  public final void write(int b) {
    checkOpen();
    ensureCapacity(count + 1);
    buffer[count++] = (byte) b;
  }

  @Override
  public final void write(byte b[], int off, int len) {
    checkOpen();
    ensureCapacity(count + len);
    System.arraycopy(b, off, buffer, count, len);
    count += len;
  }

  private void ensureCapacity(int required) {
    if (required <= buffer.length) {
      return;
    }
    // Doubles until the request fits: with length 16 and required 40, nc goes 32 then 64.
    int nc = buffer.length << 1;
    while (required > nc) {
      nc = nc << 1;
    }
    // With no pending bytes there is nothing to carry over, so a fresh array is enough.
    if (count == 0) {
      buffer = new byte[nc];
    } else {
      byte[] n = new byte[nc];
      System.arraycopy(buffer, 0, n, 0, count);
      buffer = n;
    }
  }

  @Override
  public final void flush() {
    try {
      checkOpen();
      // Points the reused packet at the current array, which ensureCapacity may have replaced
      // since construction, and limits it to the count pending bytes.
      packet.setData(buffer, 0, count);
      socket.send(packet);
      count = 0;
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  public final void close() {
    try {
      if (count > 0 && !socket.isClosed()) {
        flush();
      }
    } finally {
      socket.close();
    }
  }

  private void checkOpen() {
    try {
      if (socket.isClosed()) {
        throw new EOFException("Datagram socket closed");
      }
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  /**
   * Throws t unchanged; the generic T lets checked exceptions leave methods that declare none, and
   * the return type lets callers write throw rethrow(...) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
