package nl.gallafen.communication.iface;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.io.PacketWriter;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Server found by LAN discovery; equality follows the server info, not the network address.
 */
public final class ServerAddress extends Host {

  private final ServerInfo info;

  /** Returns a server found on the network. This blocks until a server responds or a timeout
      occurs. */
  @SneakyThrows
  public static final ServerAddress findServer( int port, int timeout ) {
    // One iteration only, so the first compatible response is the result.
    ImmutableList<ServerAddress> servers = searchServers( ServerInfo.current(), port, timeout, 1 );

    if( servers.isEmpty() ) {
      // Thrown unchecked through SneakyThrows although the method declares no exception.
      throw new UnknownHostException( "Could not find server on port " + port );
    }

    return servers.getFirst();
  }

  /** Returns servers found on the network. This blocks until a server responds or a timeout
      occurs. */
  public static final ImmutableList<ServerAddress> searchServers(
    ServerInfo request, int port, int timeout, int iteration_count
  ) {
    // Search task with port 1 and a 1024-byte receive buffer; the discovery is sent to the port
    // given here.
    ServerSearchTask search = new ServerSearchTask( 1, 1024, request );

    return search.discover( port, 0, timeout, iteration_count );
  }

  /** Builds the discovery request packet for the specified server info. */
  public static DatagramPacket buildRequest( ServerInfo request ) {
    final PacketWriter pw = new PacketWriter( 256 );

    pw.writeMessage( request );

    // Construct the datagram packet from the written bytes.
    byte[] byte_array = pw.toByteArray();

    return new DatagramPacket( byte_array, byte_array.length );
  }

  /** Returns true when the found server has a version with the same major and minor version as
      the requested one, if any is requested. */
  public static boolean isCompatible( ServerInfo found, ServerInfo request ) {
    // A server reporting no version never matches.
    final Version ver1 = found.getAppVersion();
    final Version ver2 = request.getAppVersion();

    if( ver1 == null ) {
      return false;
    }
    // No specific version is requested.
    if( ver2 == null ) {
      return true;
    }

    // Patch level is ignored; only major and minor must agree.
    return ver2.getMajor() == ver1.getMajor() && ver2.getMinor() == ver1.getMinor();
  }

  /** Creates new ServerAddress for the specified server info, sent by the server at the
      specified address. */
  public ServerAddress( ServerInfo info, InetAddress address ) {
    super( address );
    this.info = info;
  }

  public ServerInfo getInfo() {
    return this.info;
  }

  @Override
  public int hashCode() {
    // Hashes the name only, consistent with equals, since equal info always has an equal name.
    return this.info.hashCode();
  }

  @Override
  public boolean equals( Object obj ) {
    if( this == obj ) {
      return true;
    }
    if( obj == null || getClass() != obj.getClass() ) {
      return false;
    }

    ServerAddress sa = (ServerAddress)obj;

    return this.info.sameAs( sa.info );
  }

  @Override
  public String getLabel() {
    return this.info.getName() + " v" + this.info.getAppVersion();
  }
}
