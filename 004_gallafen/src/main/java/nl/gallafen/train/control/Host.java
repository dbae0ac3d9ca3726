/*
 * Pairs a host name with its resolved InetAddress; instances come only from byName, which resolves
 * a given name, and from local, which resolves the local machine under the name localhost.
 */
package nl.gallafen.train.control;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Host
{
  private final String name;
  private final InetAddress address;

  public static Host byName(String name) throws UnknownHostException
  {
    // A null or empty name yields null with no lookup; a name that does not resolve makes
    // getByName throw UnknownHostException.
    if (name != null && name.length() != 0)
    {
      InetAddress address = InetAddress.getByName(name);
      return new Host(name, address);
    }
    return null;
  }

  public static Host local()
  {
    Host host = null;
    try
    {
      // get the InetAddress of the localhost
      InetAddress address = InetAddress.getLocalHost();
      host = new Host("localhost", address);
    }
    catch (UnknownHostException e)
    {
      // On a failed lookup the trace is printed and null is returned, so callers must handle a
      // missing host.
      e.printStackTrace();
    }
    return host;
  }

  private Host(String name, InetAddress address)
  {
    this.name = name;
    this.address = address;
  }

  public String getName()
  {
    return name;
  }

  public InetAddress getAddress()
  {
    return address;
  }

  public int hashCode()
  {
    // Equality and hash use only the name, so two hosts with the same name but different addresses
    // count as equal.
    return name.hashCode();
  }

  public boolean equals(Object o)
  {
    boolean result;
    if (this == o)
      result = true;
    else if (o == null || getClass() != o.getClass())
      result = false;
    else
      result = name.equals(((Host) o).name);
    return result;
  }

  public String toString()
  {
    return name + " -> " + address.toString();
  }
}
