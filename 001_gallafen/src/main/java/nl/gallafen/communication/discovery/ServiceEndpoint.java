package nl.gallafen.communication.discovery;

import nl.gallafen.net.NetworkInterfaces;
import nl.gallafen.util.Command;
import nl.gallafen.util.ListBuilder;
import nl.gallafen.util.SystemInfo;

public final class ServiceEndpoint implements NetworkEndpoint
{
  private final String name;
  private final int port;
  private final Command addresses;


  /**
   * Collects each non-loopback, non-link-local address from all interfaces once, in first-seen
   * order, under the local host name.
   */
  public static ServiceEndpoint create(int port)
  {
    String name = SystemInfo.getHostName();
    Command links = NetworkInterfaces.list();
    // Size hint of two addresses per interface.
    ListBuilder addrs = ListBuilder.create( links.size() * 2 );

    links.forEach(
        link -> {
          link.getAddresses().forEach(
            address -> {
              if (!address.isLoopbackAddress()
                  && !address.isLinkLocalAddress())
              {
                // This return only skips this address; the loops carry on.
                if (addrs.contains( address )) {
                  return;
                }
                addrs.add( address );
              }
            }
          );
        }
    );
    return of( name, port, addrs.build() );
  }


  public static ServiceEndpoint of(String name, int port, Command addresses)
  {
    return new ServiceEndpoint( name, port, addresses );
  }


  private ServiceEndpoint(String name, int port, Command addresses)
  {
    this.name = name;
    this.port = port;
    this.addresses = addresses;
  }


  @Override
  public String getName()
  {
    return name;
  }


  @Override
  public int getPort()
  {
    return port;
  }


  @Override
  public Command getAddresses()
  {
    return addresses;
  }


  @Override
  public String toString()
  {
    return name + ':' + port + ", " + addresses;
  }
}
