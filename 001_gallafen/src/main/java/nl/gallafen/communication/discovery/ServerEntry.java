/*
 * A discovered server is represented as a Host whose identity comes from its ServerInfo. Static
 * helpers support discovery: building a query packet from a ServerInfo, running a search through
 * ServerSearch, and comparing version keys. find is the single-result form of search and uses this
 * machine's ServerInfo.
 */
package nl.gallafen.communication.discovery;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.codec.DataWriter;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Entry in a Server List.
 */
public final class ServerEntry extends Host
{
  private final ServerInfo info;


  public ServerEntry(ServerInfo info, InetAddress address)
  {
    super( address );

    this.info = info;
  }


  public ServerInfo getInfo()
  {
    return info;
  }


  @Override
  public int hashCode()
  {
    // This stays consistent with equals because matches requires equal names, and ServerInfo
    // hashes only its name.
    return info.hashCode();
  }


  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    ServerEntry that = (ServerEntry)other;

    return info.matches( that.info );
  }


  @Override
  public String getLabel()
  {
    // A null key shows as "null" through string concatenation.
    return info.getName() + " v" + info.getKey();
  }


  @SneakyThrows
  public static final ServerEntry find(int port, int timeoutMillis)
  {
    ImmutableList results = search( ServerInfo.current(), port, timeoutMillis, 1 );

    if (results.isEmpty()) {
      // An empty result is thrown undeclared via SneakyThrows, so callers never receive null.
      throw new UnknownHostException( "Could not find server on port " + port );
    }
    return (ServerEntry)results.getFirst();
  }


  public static final ImmutableList search(ServerInfo info, int port,
                                     int timeoutMillis, int count)
  {
    return new ServerSearch( 1, 1024, info ).discover( port, 0, timeoutMillis, count );
  }


  public static DatagramPacket buildQuery(ServerInfo info)
  {
    DataWriter writer = new DataWriter( 256 );

    writer.writeEnvelope( info );

    byte[] packetData = writer.toByteArray();

    // The packet has no destination, so the caller must set an address and port before sending it.
    return new DatagramPacket( packetData, packetData.length );
  }


  /*
   * Compares the major and minor version numbers only.
   */
  public static boolean sameAddress(ServerInfo mine, ServerInfo other)
  {
    Version otherKey = other.getKey();
    Version myKey = mine.getKey();

    // A null own key never matches, and a null other key matches any non-null own key. For
    // example, 2.3.1 against 2.3.9 gives true, while 2.3.1 against 2.4.0 gives false.
    if (myKey == null) {
      return false;
    }
    if (otherKey == null) {
      return true;
    }
    if (otherKey.getMajor() != myKey.getMajor() ||
        otherKey.getMinor() != myKey.getMinor())
    {
      return false;
    }
    return true;
  }
}
