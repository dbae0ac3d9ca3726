/*
 * Datagram source stream that accepts packets only from one configured address; packets from any
 * other sender are logged at INFO and dropped.
 */
package nl.gallafen.io;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SingleSourceDatagramInputStream extends DatagramSourceInputStream {

  private static final Logger LOGGER = Logger.getLogger(SingleSourceDatagramInputStream.class
      .getName());

  private final InetAddress address;

  public SingleSourceDatagramInputStream(DatagramSocket socket, InetAddress address, int timeout,
      int bufferSize, PacketCodec codec) {
    super(socket, timeout, bufferSize, codec, "Datagram input stream");
    this.address = address;
  }

  @Override
  protected boolean acceptSender(InetAddress sender) {
    // A mismatch returns false, which makes readAvailable report 0 bytes for that packet.
    if (sender.equals(address)) {
      return true;
    } else
      if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.info("Packet received from other address: " + sender);
      }
    return false;
  }

}
