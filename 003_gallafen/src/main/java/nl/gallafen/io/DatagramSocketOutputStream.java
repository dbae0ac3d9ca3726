/*
 * Collects written bytes in a growable array and sends them as one UDP datagram to a fixed address
 * and port on each flush, resetting count only after a successful send. Writes check that the
 * socket is open before buffering. Close only closes the socket; bytes written since the last
 * flush are not sent.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class DatagramSocketOutputStream extends OutputStream {

  private final DatagramSocket socket;
  private final DatagramPacket packet;
  private byte[] buffer;
  private int count;

  public DatagramSocketOutputStream(DatagramSocket socket, InetAddress addr, int port,
      int bufferSize) {
    this.socket = socket;
    buffer = new byte[bufferSize];
    packet = new DatagramPacket(buffer, bufferSize, addr, port);
  }

  protected final DatagramSocket getSocket() {
    return socket;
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
    if (required > buffer.length) {
      // Grows to the larger of double the length and the need: length 512, count 500, writing 100
      // needs 600, so the new array holds 1024.
      byte[] n = new byte[Math.max(buffer.length << 1, required)];
      System.arraycopy(buffer, 0, n, 0, count);
      buffer = n;
    }
  }

  @Override
  public final void flush() {
    try {
      checkOpen();
      // Points the reused packet at the current array, which ensureCapacity may have replaced, and
      // limits it to count bytes.
      packet.setData(buffer, 0, count);
      socket.send(packet);
      count = 0;
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  public final void close() {
    socket.close();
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
   * Throws t unchanged so checked exceptions can leave methods that declare none.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
