/*
 * Immutable description of a datagram service made of a name, port, flags and an extra string.
 * Every factory funnels into the private constructor. The shorter factories default name and extra
 * to the empty string and flags to zero. Name and extra must be non-null, since hashCode, equals
 * and toString dereference them.
 */
package nl.gallafen.communication.iface;

import nl.gallafen.train.accessory.ServiceType;

public final class DatagramService implements Service {

  /**
   * For example, ofPort(5000) gives name "", port 5000, flags 0 and extra "", whose toString is
   * "Host=:5000".
   */
  public static final DatagramService ofPort(final int port) {
    return ofNameAndPort("", port);
  }

  public static final DatagramService ofPortAndFlags(final int port, final int flags) {
    return ofNamePortFlags("", port, flags);
  }

  public static final DatagramService ofNameAndPort(final String name, final int port) {
    return ofNamePortExtra(name, port, "");
  }

  public static final DatagramService ofNamePortExtra(
      final String name, final int port, final String extra) {
    return new DatagramService(name, port, 0, extra);
  }

  public static final DatagramService ofNamePortFlags(
      final String name, final int port, final int flags) {
    return new DatagramService(name, port, flags, "");
  }

  public static final DatagramService create(
      final String name, final int port, final int flags, final String extra) {
    return new DatagramService(name, port, flags, extra);
  }

  private final String name;
  private final int port;
  private final int flags;
  private final String extra;

  private DatagramService(final String name, final int port, final int flags, final String extra) {
    this.name = name;
    this.port = port;
    this.flags = flags;
    this.extra = extra;
  }

  @Override // Service
  public ServiceType getType() {
    return ServiceType.DATAGRAM;
  }

  public String getName() {
    return this.name;
  }

  public int getPort() {
    return port;
  }

  public int getPortValue() {
    return port;
  }

  /**
   * Any nonzero value counts as having flags, negative ones included.
   */
  public boolean hasFlags() {
    return flags != 0;
  }

  public int getFlags() {
    return this.flags;
  }

  public String getExtra() {
    return this.extra;
  }

  @Override // Object
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    // Fields are folded in the same order that equals compares them, starting from 1 and
    // multiplying by 31 at each step, so equal services always hash alike.
    int hostHash = this.name.hashCode();
    int portHash = this.port;
    int flagHash = this.flags;

    result = prime * result + hostHash;
    result = prime * result + portHash;
    result = prime * result + flagHash;
    result = prime * result + this.extra.hashCode();

    return result;
  }

  @Override // Object
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    DatagramService that = (DatagramService) obj;

    return this.name.equals(that.name) && this.port == that.port && this.flags == that.flags
           && this.extra.equals(that.extra);
  }

  @Override // Object
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // Flags never appear in the text. Extra is added after '@' only when non-empty, so name "srv",
    // port 5000 and extra "x" give "Host=srv:5000@x".
    sb.append("Host=").append(name).append(':').append(port);

    if (!extra.isEmpty()) sb.append('@').append(extra);

    return sb.toString();
  }
}
