/*
 * Buffers UDP datagrams from a given socket and keeps only those whose sender address equals the
 * configured one; the sender's port is not checked.
 */
package nl.gallafen.io;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UnicastDatagramInputStream 
                                    extends DatagramInputStreamBase
{
   private static Logger LOGGER = Logger.
                                getLogger(UnicastDatagramInputStream.class.getName());
   
   private final InetAddress address;

   public UnicastDatagramInputStream(DatagramSocket socket,
                              InetAddress address, int readBufSize, 
                              int bufferSize, boolean lengthPrefixed)
   {
      super(socket, readBufSize, bufferSize, lengthPrefixed, "Datagram input stream");
      this.address = address;
   }

   @Override
   protected boolean accepts(InetAddress sender)
   {
      // Packets from any other address are dropped, so readChunk returns 0 and the worker receives
      // again; each drop is logged at INFO level.
      if (address.equals(sender)) {
         return true;
      }
      if (LOGGER.isLoggable(Level.INFO)) {
         LOGGER.info("Packet received from other address: " + sender);
      }
      return false;
   }
}
