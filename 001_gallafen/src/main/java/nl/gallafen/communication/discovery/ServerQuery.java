package nl.gallafen.communication.discovery;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.net.AddressEntry;
import nl.gallafen.net.DatagramQuery;

final class ServerQuery extends DatagramQuery
{
  final String target;


  /**
   * target is assigned before the super call, so it is already set when anything run from the
   * super constructor reads it.
   */
  ServerQuery(int port, int timeoutMillis, String target)
  {
    this.target = target;

    super( port, timeoutMillis );
  }


  @Override
  protected DatagramPacket createPacket()
  {
    return HostSearch.buildQuery( target );
  }


  protected HostAddress parseEntry(DatagramPacket packet)
  {
    // An empty datagram is not counted as a reply.
    if (packet.getLength() == 0) {
      return null;
    }

    InetAddress address = packet.getAddress();

    // getHostName may do a reverse lookup, which can block.
    return HostAddress.of( address.getHostName(), address );
  }


  @Override
  protected AddressEntry parsePacket(DatagramPacket packet)
  {
    return parseEntry(packet);
  }
}
