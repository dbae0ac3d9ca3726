/*
 * Broadcast discovery that sends the query string as a packet built by ServerSearch. Each
 * non-empty reply becomes a HostAddress named by the sender's host name.
 */
package nl.gallafen.communication.iface;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.net.BroadcastDiscovery;

// Look for network hosts using broadcasts.
final class HostSearchTask extends BroadcastDiscovery<HostAddress> {

  final String query;

  HostSearchTask( int port, int size, String query ) {
    super( port, size );
    this.query = query;
  }

  @Override
  protected DatagramPacket createRequest() {
    return ServerSearch.buildQuery( this.query );
  }

  protected HostAddress parseHost( DatagramPacket packet ) {
    // An empty reply yields null rather than a host.
    if( packet.getLength() == 0 ) {
      return null;
    }

    final InetAddress address = packet.getAddress();

    return HostAddress.of( address.getHostName(), address );
  }

  @Override
  protected HostAddress parseResponse( DatagramPacket packet ) {
    return parseHost( packet );
  }
}
