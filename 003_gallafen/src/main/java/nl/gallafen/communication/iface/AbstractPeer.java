/*
 * Base for a peer that wraps an already connected socket, recording its creation time and the
 * remote host address text when constructed. Subclasses supply the server info and closing.
 * getName prefers the name from that info and falls back to the host address.
 */
package nl.gallafen.communication.iface;

import java.net.InetAddress;
import java.net.Socket;
import java.time.Instant;

import nl.gallafen.io.SocketEndpoint;

public abstract class AbstractPeer implements Peer, SocketEndpoint {

  private final Instant createdAt = Instant.now();
  private final String hostAddress;
  protected final Socket socket;

  /** Creates a new AbstractPeer for the specified connected socket. */
  public AbstractPeer( Socket socket ) {
    // Stored once in a final field, so the value stays fixed for the peer's lifetime whatever
    // happens to the socket later.
    this.hostAddress = socket.getInetAddress().getHostAddress();
    this.socket      = socket;
  }

  /**
   *  Returns the time this peer instance was created.
   *
   * @return   The time instance was created.
   */
  @Override
  public final Instant getCreatedAt() {
    return this.createdAt;
  }

  @Override
  public final String getName() {
    final ServerInfo ni = getInfo();

    // A null info, or an info whose name is null or empty, both fall back to the host address.
    if( ni != null ) {
      final String name = ni.getName();

      if( name != null && name.length() > 0 ) {
        return name;
      }
    }

    return getHostAddress();
  }

  @Override
  public final String getHostAddress() {
    return this.hostAddress;
  }

  @Override
  public final SocketEndpoint asPeer() {
    return this;
  }

  @Override
  public final InetAddress getLocalAddress() {
    return this.socket.getInetAddress();
  }

  @Override
  public final int getLocalPort() {
    return this.socket.getPort();
  }

  @Override
  public final InetAddress getRemoteAddress() {
    return this.socket.getLocalAddress();
  }

  @Override
  public final int getRemotePort() {
    return this.socket.getLocalPort();
  }
}
