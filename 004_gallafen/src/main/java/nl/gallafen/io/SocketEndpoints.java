package nl.gallafen.io;

import java.net.InetAddress;

/**
 * ADT representing socket endpoints, on IP level.
 */
public interface SocketEndpoints
{
   /** The local IP address. */
   public InetAddress localAddress();

   /** The local port number. */
   public int localPort();

   /** The remote IP address. */
   public InetAddress remoteAddress();

   /** The remote port number. */
   public int remotePort();
}
