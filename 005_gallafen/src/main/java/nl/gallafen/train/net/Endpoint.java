package nl.gallafen.train.net;

import java.net.InetAddress;

/**
 * A remote client, reached at an address and port.
 *
 */
public interface Endpoint
{
  InetAddress getAddress();

  int getPort();

  void restart();

  void close();
}
