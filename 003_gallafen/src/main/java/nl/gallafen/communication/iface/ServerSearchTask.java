/*
 * Broadcast discovery that sends the given server info as its request. For each reply it reads a
 * server descriptor and keeps it only when the application version is compatible.
 */
package nl.gallafen.communication.iface;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;

// Looks for compatible servers using broadcasts.
final class ServerSearchTask extends BroadcastDiscovery<ServerAddress> {

  final ServerInfo server;

  ServerSearchTask( int port, int size, ServerInfo server ) {
    super( port, size );
    this.server = server;
  }

  @Override
  protected DatagramPacket createRequest() {
    return ServerAddress.buildRequest( this.server );
  }

  protected ServerAddress parseServer( Reader reader, InetAddress address ) {
    final ServerInfo info = reader.readDescriptor();

    // A null descriptor or a mismatched major or minor version yields null. A request without a
    // version accepts any found version.
    return info != null && ServerAddress.isCompatible( info, this.server ) ?
           new ServerAddress( info, address ) : null;
  }

  @Override
  protected ServerAddress parseMessage( Reader reader, InetAddress address ) {
    return parseServer( reader, address );
  }
}
