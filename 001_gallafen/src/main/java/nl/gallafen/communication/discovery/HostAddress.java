/*
 * Factory methods build a Host that pairs an InetAddress with a display name, taken from the
 * caller, from the address's own IP text, or from the fixed localhost label. The constructor is
 * private, so instances come only from the static methods. The name alone drives hashCode, equals
 * and getLabel, so the address plays no part in identity. Failures differ by factory: byName
 * throws, ofBytes and local print the error and return null, and fromLookup returns null silently.
 */
package nl.gallafen.communication.discovery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.IpAddress;
import nl.gallafen.net.Host;

public final class HostAddress extends Host
{
  public static final String LOCALHOST_NAME = "localhost";

  private final String name;


  @SneakyThrows
  public static HostAddress byName(String hostName)
  {
    if (hostName == null || hostName.length() == 0) {
      return null;
    }
    // An unresolvable name throws UnknownHostException, which SneakyThrows lets out without a
    // throws clause.
    InetAddress address = InetAddress.getByName( hostName );

    return new HostAddress( hostName, address );
  }


  public static HostAddress ofBytes(int... bytes)
  {
    try {
      if (bytes == null || bytes.length < 4) {
        return null;
      }

      int len = bytes.length;
      byte[] buf = new byte[len];

      for (int i = 0; i < len; i++) {
        // The cast keeps only the low eight bits, so 255 becomes byte -1 and 300 wraps to 44.
        buf[i] = (byte)bytes[i];
      }

      // InetAddress accepts only 4 or 16 bytes, so a length of 5 throws UnknownHostException,
      // which the catch below handles.
      InetAddress address = InetAddress.getByAddress( buf );
      String ip = address.getHostAddress();

      return new HostAddress( ip, address );
    }
    catch (UnknownHostException e) {
      e.printStackTrace();

      return null;
    }
  }


  public static HostAddress local()
  {
    try {
      InetAddress address = InetAddress.getLocalHost();

      // The name is the fixed label, not the machine's real host name.
      return new HostAddress( LOCALHOST_NAME, address );
    }
    catch (UnknownHostException e) {
      e.printStackTrace();

      return null;
    }
  }


  /**
   * Any exception from resolving the address, which it throws undeclared, gives null without
   * logging.
   */
  public static HostAddress fromLookup(IpAddress lookup)
  {
    try {
      InetAddress address = lookup.toInetAddress();

      return new HostAddress( lookup.formatWithPrefix( "", "." ), address );
    }
    catch (Exception e) {
      return null;
    }
  }


  public static HostAddress ofAddress(InetAddress address)
  {
    return new HostAddress( address.getHostAddress(), address );
  }


  public static HostAddress of(String name, InetAddress address)
  {
    return new HostAddress( name, address );
  }


  private HostAddress(String name, InetAddress address)
  {
    super( address );

    this.name = name;
  }


  public String getName()
  {
    return name;
  }


  @Override
  public int hashCode()
  {
    return name.hashCode();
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

    HostAddress that = (HostAddress)other;

    // Two instances with the same name but different addresses are equal.
    return name.equals( that.name );
  }


  @Override
  public String getLabel()
  {
    return name;
  }
}
