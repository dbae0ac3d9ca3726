package nl.gallafen.communication.iface;

/**
 * Holds the properties of a network interface.
 */
public final class NetworkConfig {

  /**
   * All fields must be non-null, since hashCode and equals dereference them.
   */
  private final IpAddress ip;
  private final IpAddress mask;
  private final MacAddress mac;
  private final int port;

  /** Creates a new network config instance. */
  public NetworkConfig(
    final IpAddress ip, final IpAddress mask, final MacAddress mac, final int port ) {
    this.ip   = ip;
    this.mask = mask;
    this.mac  = mac;
    this.port = port;
  }

  public IpAddress getIp() {
    return this.ip;
  }

  public IpAddress getMask() {
    return this.mask;
  }

  public MacAddress getMac() {
    return this.mac;
  }

  public int getPort() {
    return this.port;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result      = 1;

    result = prime * result + this.ip.hashCode();
    result = prime * result + this.mask.hashCode();
    result = prime * result + this.mac.hashCode();
    result = prime * result + this.port;

    return result;
  }

  @Override
  public boolean equals( Object obj ) {
    if( this == obj ) {
      return true;
    }
    if( obj == null || getClass() != obj.getClass() ) {
      return false;
    }
    NetworkConfig other = (NetworkConfig)obj;

    return this.ip.equals( other.ip )
           && this.mask.equals( other.mask )
           && this.mac.equals( other.mac )
           && this.port == other.port;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();

    sb.append( "ip=" );
    this.ip.appendJoined( sb, "." );
    sb.append( ", mask=" );
    this.mask.appendJoined( sb, "." );
    sb.append( ", mac=" );
    this.mac.appendTo( sb, ":" );
    sb.append( ", port=" ).append( this.port );

    return sb.toString();
  }

  /** Returns a new config instance with the specified IP address. */
  public NetworkConfig withIp( IpAddress newIp ) {
    // Returns this when unchanged, so the instance is reused.
    return this.ip.equals( newIp ) ? this : new NetworkConfig( newIp, this.mask, this.mac, this.port
             );
  }

  /** Returns a new config instance with the specified net mask. */
  public NetworkConfig withMask( IpAddress newMask ) {
    return this.mask.equals( newMask ) ? this : new NetworkConfig( this.ip, newMask, this.mac, this
             .port );
  }

  /** Returns a new config instance with the specified MAC address. */
  public NetworkConfig withMac( MacAddress newMac ) {
    return this.mac.equals( newMac ) ? this : new NetworkConfig( this.ip, this.mask, newMac, this
             .port );
  }

  /** Returns a new config instance with the specified port number. */
  public NetworkConfig withPort( int newPort ) {
    return this.port == newPort ? this : new NetworkConfig( this.ip, this.mask, this.mac, newPort );
  }
}
