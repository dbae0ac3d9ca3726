package nl.gallafen.communication.iface;

import java.net.DatagramPacket;
import java.net.UnknownHostException;

import lombok.SneakyThrows;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SystemInfo;

/**
 * Broadcast search for plain hosts using a text query.
 */
public final class ServerSearch {

  /**
   * Public and mutable, so changing it changes how every later query is encoded.
   */
  public static Encoding charset = Encoding.UTF8;

  /** Returns a host address discovered on the network. This blocks until a server responds or a
      timeout occurs. */
  @SneakyThrows
  public static final HostAddress findHost( int port, int timeout ) {
    // The local host name is the query, one iteration, so the first responder is returned.
    String name                     = SystemInfo.getHostName();
    ImmutableList<HostAddress> list = searchHosts( name, port, timeout, 1 );

    if( list.isEmpty() ) {
      throw new UnknownHostException( "Could not find server on port " + port );
    }

    return list.getFirst();
  }

  /** Returns the host addresses discovered on the network. This blocks until a server responds or
      a timeout occurs. */
  public static final ImmutableList<HostAddress> searchHosts(
     String request, int port, int timeout, int iteration_count
  ) {
    HostSearchTask search = new HostSearchTask( 1, 1024, request );

    return search.discover( port, 0, timeout, iteration_count );
  }

  /**
   * The packet holds only the encoded request text; the destination is set by the discovery.
   */
  public static DatagramPacket buildQuery( String request ) {
    byte[] ba = charset.encode( request );

    return new DatagramPacket( ba, ba.length );
  }
}
