/*
 * Receives UDP multicast datagrams for a joined group and feeds them into the threaded buffered
 * input through the datagram base class. The socket is created and joined before the base
 * constructor runs, and every sender is accepted. On close the group is left before the socket is
 * closed.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Logger;

/**
 * Input stream for messages received over UDP Multicast.
 */
public final class MulticastDatagramInputStream 
                                    extends DatagramInputStreamBase
{
   private static Logger LOGGER = Logger.
                                  getLogger(MulticastSocket.class.getName());
   
   private final InetAddress group;
   
   /**
    * Closes the socket if joining fails, so a failed constructor leaves no port bound; a null
    * iface keeps the socket's default interface.
    */
   private static MulticastSocket createSocket(InetAddress group, 
                                       NetworkInterfaceInfo iface, int port)
                                             throws IOException
   {
      MulticastSocket socket = new MulticastSocket(port);
      if (iface != null) {
         socket.setNetworkInterface(iface.getNetworkInterface());
      }
      try {
         socket.joinGroup(group);
      } catch (IOException e) {
         socket.close();
         throw e;
      }
      return socket;
   }

   public MulticastDatagramInputStream(InetAddress group, 
                                       NetworkInterfaceInfo iface, int port, 
                                       int bufferSize, boolean lengthPrefixed)
             throws IOException
   {
      // bufferSize is also passed as the read chunk size.
      super(createSocket(group, iface, port), 
            bufferSize, bufferSize, lengthPrefixed, "Multicast input stream");
      this.group = group;
   }

   @Override
   protected boolean accepts(InetAddress sender)
   {
      return true;
   }

   protected void closeMulticastSocket(MulticastSocket socket)
   {
      // The isClosed check makes a second close do nothing; a failure to leave the group is only
      // logged, so the socket still gets closed.
      if (!socket.isClosed()) {
         try {
            socket.leaveGroup(group);
         }
         catch (IOException e) {
            LOGGER.warning("Cannot leave group: " + e);
         }
         socket.close();
      }
   }
   
   @Override
   protected void closeSocket(DatagramSocket socket)
   {
      closeMulticastSocket((MulticastSocket) socket);
   }
}
