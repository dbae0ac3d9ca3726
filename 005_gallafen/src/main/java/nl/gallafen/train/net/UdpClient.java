/*
 * Represents one remote peer of a UdpServer, identified by the address and port held in a reusable
 * DatagramPacket. Subclasses parse incoming bytes in handleData, write replies into getData and
 * then call sendPacket, which sets the length and hands the packet to the server to send.
 */
package nl.gallafen.train.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.logging.Logger;

import nl.gallafen.train.model.Layout;

/**
 * UDP remote client socket.
 *
 */
public abstract class UdpClient implements Endpoint
{
  /**
   * The logger for this class.
   */
  protected static final Logger LOG = Logger.getLogger(UdpClient.class.getName());
  protected final UdpServer server;
  private final DatagramPacket packet;

  protected UdpClient(UdpServer server, InetAddress address, int port, int bufSize)
  {
    this.server = server;
    byte[] data = new byte[bufSize];
    this.packet = new DatagramPacket(data, data.length, address, port);
  }

  protected final Layout getContext()
  {
    return server.getContext();
  }

  @Override
  public final InetAddress getAddress()
  {
    return packet.getAddress();
  }

  @Override
  public final int getPort()
  {
    return packet.getPort();
  }

  protected final byte[] getData()
  {
    return packet.getData();
  }

  protected final void sendPacket(int dataLength)
  {
    // DatagramPacket.setLength rejects a length larger than the buffer allocated in the
    // constructor.
    packet.setLength(dataLength);
    server.receive(packet);
  }

  public abstract boolean handleData(byte[] data, int length);

  @Override
  public void restart()
  {
    server.start();
  }

  @Override
  public void close()
  {
  }

  @Override
  public String toString()
  {
    return getAddress().getHostAddress();
  }
}
