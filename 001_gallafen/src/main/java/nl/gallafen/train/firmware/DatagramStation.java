package nl.gallafen.train.firmware;

import java.net.InetAddress;

import nl.gallafen.communication.discovery.HostAddress;

/**
 * A device that is reached by datagrams at a host and port, with one timeout for every reply.
 */
public abstract class DatagramStation {

  private final String name;

  protected final InetAddress address;
  protected final int port;
  protected final int timeout;

  protected DatagramStation(String name, HostAddress host, int port, int timeout) {
    this.name = name;
    this.address = host.getAddress();
    this.port = port;
    this.timeout = timeout;
  }

  public String getName() {
    return name;
  }
}
