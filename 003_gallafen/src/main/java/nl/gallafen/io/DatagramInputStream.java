package nl.gallafen.io;

import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Non-blocking InputStream for a datagram channel that only accepts packets from one source
 * address.
 * <p>
 * <ul>
 * <li><strong>Address-based filtering</strong>: packets from other source addresses are
 * discarded</li>
 * <li><strong>Buffering</strong>: one received packet is held in memory and read from until it is
 * exhausted</li>
 * <li><strong>Non-blocking channel</strong>: available() and read() try to receive a new packet
 * when the buffer is empty</li>
 * </ul>
 * <p>
 * <h3>Error Handling</h3>
 * <ul>
 * <li>An {@link EOFException} is thrown when the channel has been closed</li>
 * <li>If no packet is available, available() returns 0, read() returns -1 and
 * read(byte[], int, int) returns 0</li>
 * </ul>
 * @see DatagramChannel
 * @see InputStream
 */
public final class DatagramInputStream extends InputStream {

  private static final Logger LOGGER = Logger.getLogger(DatagramInputStream.class.getName());

  private final DatagramChannel channel;
  private final ByteBuffer buffer;
  private final InetAddress source;

  /**
   * Creates a new DatagramInputStream with address filtering and custom buffer size.
   * @param address the expected source address for incoming packets; packets from other sources
   *        will be discarded
   * @param port the local port to bind to for receiving packets
   * @param bufferSize the internal buffer size in bytes; should be at least as large as the
   *        largest expected datagram packet
   * @throws IOException if the DatagramChannel cannot be created or if the socket binding fails
   */
  public DatagramInputStream(InetAddress address, int port, int bufferSize) {
    // Checked exceptions are rethrown unchanged through rethrow, so IOExceptions escape without a
    // throws clause.
    try {
      this.source = address;
      channel = DatagramChannel.open();
      try {
        channel.configureBlocking(false);
        channel.socket().bind(new InetSocketAddress(port));
        buffer = ByteBuffer.allocate(bufferSize);
        // Flipping the fresh buffer sets limit to zero, so it starts out with nothing remaining and
        // the first read triggers a receive.
        buffer.flip();
      } catch (Throwable __setupCause__) {
        try {
          channel.close();
        } catch (Throwable __closeCause__) {
          __setupCause__.addSuppressed(__closeCause__);
        }
        throw __setupCause__;
      }
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  /**
   * The buffer holds one datagram; a datagram larger than the buffer is truncated by the channel.
   */
  private void receivePacket(boolean logNoPacket) {
    try {
      checkOpen();
      buffer.clear();
      SocketAddress address = channel.receive(buffer);
      // A null address means the non-blocking channel had no datagram queued; the flip below then
      // leaves zero bytes remaining.
      if (address == null) {
        if (logNoPacket) {
          LOGGER.warning("No packet received");
        }
      } else {
        if (address instanceof InetSocketAddress) {
          InetAddress iaddr = ((InetSocketAddress) address).getAddress();
          // keep receiving until a packet from the expected source arrives
          while (!source.equals(iaddr)) {
            if (LOGGER.isLoggable(Level.INFO)) {
              LOGGER.info("Packet received from other address: " + iaddr);
            }
            checkOpen();
            buffer.clear();
            SocketAddress nextAddress = channel.receive(buffer);
            // A null from a non-blocking receive keeps the previous sender, so the loop keeps
            // polling until a matching datagram arrives.
            if (nextAddress instanceof InetSocketAddress) {
              iaddr = ((InetSocketAddress) nextAddress).getAddress();
            }
          }
        }
      }
      buffer.flip();
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  private void ensureData() {
    if (!buffer.hasRemaining()) {
      receivePacket(true);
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

  /**
   * Returns the number of bytes buffered, trying to receive a new packet when the buffer is
   * empty.
   * <p>
   * <strong>Note:</strong> This method does not block and may return 0 even if more data will be
   * available in the future from incoming packets.
   * @return the number of bytes that can be read without blocking
   * @throws IOException if an I/O error occurs
   */
  @Override
  public int available() {
    // Only one packet is fetched when empty; the count never spans more than one datagram.
    final int av = buffer.remaining();
    if (av > 0) {
      return av;
    }
    receivePacket(false);
    return buffer.remaining();
  }

  /**
   * Reads the next byte of data, receiving a new packet when the buffer is empty.
   * @return the next byte of data as an integer in the range 0 to 255, or -1 if no packet is
   *         available
   * @throws IOException if an I/O error occurs, including the channel being closed
   */
  @Override
  public int read() {
    ensureData();
    if (buffer.hasRemaining()) {
      return buffer.get() & 0xFF;
    }
    // With no packet pending this returns -1 even though later packets may still arrive, so -1
    // does not mean end of stream here.
    return -1;
  }

  /**
   * Reads up to len bytes of data into an array of bytes, receiving a new packet when the buffer is
   * empty. At most the data remaining from one packet is read.
   * @param b the buffer into which the data is read
   * @param off the start offset in array b at which the data is written
   * @param len the maximum number of bytes to read
   * @return the total number of bytes read into the buffer, 0 if no packet is available
   * @throws IOException if an I/O error occurs, including the channel being closed
   */
  @Override
  public int read(byte[] b, int off, int len) {
    if (len == 0) {
      return 0;
    }
    ensureData();
    final int av = buffer.remaining();
    int al;
    if (av < len) {
      al = av;
      if (LOGGER.isLoggable(Level.WARNING)) {
        LOGGER.warning("Message contains less then requested: " + av + " < " + len);
      }
    } else {
      al = len;
    }
    // Zero is returned instead of -1 when no packet is pending, which differs from the usual
    // InputStream contract.
    if (al > 0) {
      buffer.get(b, off, al);
    }
    return al;
  }

  /**
   * Closes this input stream and the underlying DatagramChannel.
   * @throws IOException if an I/O error occurs while closing the channel
   */
  @Override
  public void close() {
    try {
      channel.close();
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  /**
   * Sneaky throw: the unchecked cast lets a checked exception leave a method without declaring it;
   * the return type only lets callers write "throw rethrow(...)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
