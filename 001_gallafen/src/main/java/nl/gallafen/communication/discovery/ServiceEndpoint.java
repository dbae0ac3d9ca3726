/*
 * Describes this machine as a network endpoint made of its host name, a port and a list of
 * addresses. create gathers addresses from the network interfaces, while of wraps values supplied
 * by the caller.
 */
package nl.gallafen.communication.discovery;

import nl.gallafen.common.ListBuilder;
import nl.gallafen.net.NetworkAdapter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SystemInfo;

public final class ServiceEndpoint implements NetworkEndpoint
{
  private final String name;
  private final int port;
  private final ImmutableList addresses;


  public static ServiceEndpoint create(int port)
  {
    String name = SystemInfo.getHostName();
    ImmutableList<NetworkAdapter> links = NetworkAdapter.listInterfaces();
    ListBuilder addrs = ListBuilder.create( links.size() * 2 );

    links.forEach(
        link -> {
          link.getAddresses().forEach(
            address -> {
              // Loopback and link-local addresses are left out, so only addresses reachable from
              // other hosts are kept.
              if (!address.isLoopbackAddress()
                  && !address.isLinkLocalAddress())
              {
                // An address seen on several interfaces is added once, in first-seen order. The
                // return only ends this lambda call.
                if (addrs.contains( address )) {
                  return;
                }
                addrs.add( address );
              }
            }
          );
        }
    );
    return of( name, port, ImmutableList.copyOfList( addrs ) );
  }


  public static ServiceEndpoint of(String name, int port, ImmutableList addresses)
  {
    return new ServiceEndpoint( name, port, addresses );
  }


  private ServiceEndpoint(String name, int port, ImmutableList addresses)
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
  public ImmutableList getAddresses()
  {
    return addresses;
  }


  @Override
  public String toString()
  {
    // For example, name "host" and port 8080 give "host:8080, " followed by the list's text.
    return name + ':' + port + ", " + addresses;
  }
}
