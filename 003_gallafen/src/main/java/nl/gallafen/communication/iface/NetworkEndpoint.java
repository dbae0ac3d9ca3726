package nl.gallafen.communication.iface;

import java.net.InetAddress;

import nl.gallafen.net.NetworkAdapter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.SystemInfo;

/**
 * Local endpoint described by a name, a port and the usable local addresses.
 */
public final class NetworkEndpoint implements InterfaceInfo {

  private final String name;
  private final int    port;
  private final ImmutableList<InetAddress> addresses;

  /** Creates network interface for the local host on the specified port. */
  public static NetworkEndpoint ofPort( final int port ) {
    return ofNameAndPort( SystemInfo.getHostName(), port );
  }

  /** Creates network interface for the specified name and port. */
  public static NetworkEndpoint ofNameAndPort( final String name, final int port ) {
    ImmutableList<NetworkAdapter> list = NetworkAdapter.listInterfaces();
    // Capacity assumes about two addresses per adapter; the list grows if there are more.
    int size       = 2 * list.size();
    // The contains check is linear, so filtering is quadratic in address count, acceptable for few
    // adapters.
    var addresses = ObjectList.<InetAddress>withCapacity( size );

    list.forEach(
      adapter -> adapter.getAddresses().forEach( address -> {
        // Skip loopback, link-local and duplicate addresses.
        if( !address.isLoopbackAddress() && !address.isLinkLocalAddress() && !addresses.contains(address) ) {
          addresses.add( address );
        }
      })
    );

    return create( name, port, addresses.toImmutable() );
  }

  /** Creates network interface for the specified name, port and addresses. */
  public static NetworkEndpoint create (
    final String name, final int port, final ImmutableList<InetAddress> addresses) {
      return new NetworkEndpoint( name, port, addresses );
    }

  private NetworkEndpoint(
    final String name, final int port, final ImmutableList<InetAddress> addresses) {
    this.name  = name;
    this.port  = port;
    this.addresses = addresses;
  }

  @Override // InterfaceInfo
  public String getName() {
    return this.name;
  }

  @Override // InterfaceInfo
  public int getVersion() {
    // Returns the port, as this interface calls it the version.
    return this.port;
  }

  @Override // InterfaceInfo
  public ImmutableList<InetAddress> getPorts() {
    // Returns the addresses, as this interface calls them the ports.
    return this.addresses;
  }

  /** Returns the interface name, port and list of addresses. */
  @Override
  public String toString() {
    return this.name + ':' + this.port + ", " + this.addresses;
  }
}
