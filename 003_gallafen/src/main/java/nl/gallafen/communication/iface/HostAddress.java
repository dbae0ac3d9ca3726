package nl.gallafen.communication.iface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.SneakyThrows;
import nl.gallafen.net.Host;

/**
 * Host address whose identity is the host name, not the resolved address.
 */
public final class HostAddress extends Host {

  public static final String LOCALHOST = "localhost";

  /** Returns the host name address found on the network. Returns null when no name is given. */
  @SneakyThrows
  public static HostAddress ofName( final String name ) {
    // Name resolution may block and throws unchecked through SneakyThrows when the name is
    // unknown.
    if( name == null || name.length() == 0 ) {
      return null;
    }

    InetAddress ad  = InetAddress.getByName( name );

    return new HostAddress( name, ad );
  }

  /** Creates a host address instance from IP octets. For example; 192, 168, 1, 11. Returns null
      when fewer than four octets are given or the IP address isn't valid. */
  public static HostAddress ofOctets(final int... octets) {
    try {
      // More than four octets are passed through, so sixteen give an IPv6 address.
      if( octets == null || octets.length < 4 ) {
        return null;
      }

      byte[] ip = new byte[octets.length];

      for (int i = 0; i < ip.length; i++) {
        ip[i] = (byte) octets[i];
      }

      InetAddress ad  = InetAddress.getByAddress(ip);

      return new HostAddress(ad.getHostAddress(),  ad);
    }
    catch( UnknownHostException notfound ) {
      // Prints the stack trace and returns null instead of propagating.
      notfound.printStackTrace();

      return null;
    }
  }

  /** Returns the host address of the local host. Returns null when it cannot be resolved. */
  public static HostAddress local() {
    try {
      InetAddress ad  = InetAddress.getLocalHost();

      // Labelled with the fixed name, not the resolved host name.
      return new HostAddress(LOCALHOST,  ad);
    }
    catch( UnknownHostException notfound ) {
      notfound.printStackTrace();

      return null;
    }
  }

  /**
   * Creates a host address instance for the specified IP4 address. Returns null when the IP
   * address cannot be resolved.
   *
   * @param address   The IP address.
   * @return A host address
   */
  public static HostAddress ofIp(final IpAddress address) {
    try {
      // toInetAddress() throws its UnknownHostException undeclared.
      if (false) {
        throw (IOException) null;
      }

      InetAddress ad = address.toInetAddress();

      // The dotted decimal text becomes the host name.
      return new HostAddress(address.formatWithPrefix("", "."),  ad);
    } catch (IOException e) {
      return null;
    }
  }

  /** Returns a host address instance for specified Internet address. */
  public static HostAddress ofAddress( final InetAddress address ) {
    return new HostAddress( address.getHostAddress(), address );
  }

  /**
   * Returns a host address instance.
   *
   * @param host_name   The network name of the host.
   * @param address      The Internet address of the host.
   * @return A host address instance
   */
  public static HostAddress of( final String host_name, final InetAddress address) {
    return new HostAddress(host_name, address);
  }

  private final String hostName;

  private HostAddress(final String host_name, final InetAddress address) {
     super(address);

    this.hostName = host_name;
  }

  /**
   * Returns the name of the host.
   *
   * @return The host name
   */
  public String getHostName() {
    return this.hostName;
  }

  @Override // Object
  public int hashCode() {
    // Hashes the name only, matching equals; a null name makes this throw.
    return this.hostName.hashCode();
  }

  @Override // Object
  public boolean equals( Object obj ) {
    if( this == obj ) {
      return true;
    }

    if( obj == null || getClass() != obj.getClass() ) {
      return false;
    }

    HostAddress sa = (HostAddress)obj;

    return this.sameHost( sa );
  }

  /** Returns true when the host names are equal. */
  public boolean sameHost( HostAddress sa ) {
    return this.hostName.equals( sa.hostName );
  }

  @Override // Host
  public String getLabel() {
    return this.hostName;
  }
}
