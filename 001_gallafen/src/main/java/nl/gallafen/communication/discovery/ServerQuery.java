/*
 * A BroadcastDiscovery sends a query built from a target string. Each non-empty reply becomes a
 * HostAddress named after the sender's host name.
 */
package nl.gallafen.communication.discovery;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.net.Host;
import nl.gallafen.net.BroadcastDiscovery;

final class ServerQuery extends BroadcastDiscovery
{
  final String target;


  /**
   * Nothing run from the super constructor reads target; the request is made when a search
   * starts.
   */
  ServerQuery(int port, int timeoutMillis, String target)
  {
    super( port, timeoutMillis );

    this.target = target;
  }


  @Override
  protected DatagramPacket createRequest()
  {
    // The fully qualified name selects the iface package's ServerSearch rather than the same-named
    // class in this package.
    return nl.gallafen.communication.iface.ServerSearch.buildQuery( target );
  }


  protected HostAddress parseEntry(DatagramPacket packet)
  {
    if (packet.getLength() == 0) {
      return null;
    }

    InetAddress address = packet.getAddress();

    // getHostName may perform a reverse lookup of the sender.
    return HostAddress.of( address.getHostName(), address );
  }


  @Override
  protected Host parseResponse(DatagramPacket packet)
  {
    return parseEntry(packet);
  }
}
