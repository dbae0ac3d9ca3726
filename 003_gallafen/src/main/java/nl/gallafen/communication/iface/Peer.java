package nl.gallafen.communication.iface;

import java.time.Instant;

import nl.gallafen.io.SocketEndpoint;

/**
 * A connected remote device seen by this application.
 */
public interface Peer {

  /**
   *  Returns the time this peer instance was created.
   *
   * @return   The time instance was created.
   */
  public Instant getCreatedAt();

  /** Returns the name of the peer device. */
  public String getName();

  /** Returns the host address of peer device as string. */
  public String getHostAddress();

  /** Returns the socket endpoint of this peer device. */
  public SocketEndpoint asPeer();

  /** Returns the server info of this peer device. */
  public ServerInfo getInfo();

  /**
   * Releases the connection to the peer.
   */
  public void close();
}
