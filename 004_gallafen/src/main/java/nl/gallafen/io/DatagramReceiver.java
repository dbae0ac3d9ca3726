package nl.gallafen.io;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.logging.Logger;

/**
 * Base class for receivers of UDP packets, both unicast or multicast.
 */
public abstract class DatagramReceiver
                                 extends NoopSeekable
{
   private static final Logger LOGGER = Logger.
                                    getLogger(DatagramReceiver.class.getName());

   private final Thread worker;
   private final DatagramSocket socket;

   public DatagramReceiver(DatagramSocket socket, int initialBufSize, 
                                                                String name)
   {
      this(socket, initialBufSize, name, 9);
   }

   public DatagramReceiver(DatagramSocket socket, int initialBufSize, 
                                             String name, int threadPriority)
   {
      this.socket = socket;
      worker = new ReceiverThread(this, name, initialBufSize);
      worker.setPriority(threadPriority);
      worker.setDaemon(true);
   }


   public void start()
   {
      worker.start();
   }

   /**
    * Closed is derived entirely from the socket; there is no separate flag.
    */
   public boolean isClosed()
   {
      return socket.isClosed();
   }

   protected final void closeSocket()
   {
      socket.close();
   }

   /**
    * Read from the socket, until the stream is closed. Does not
    * return data to the caller.
    * @param initialBufSize  size of the constant buffer used in
    *                        each iteration to hold the received packet
    */
   protected final void receiveLoop(int initialBufSize)
   {
      // Packets larger than initialBufSize are truncated by DatagramSocket.receive.
      byte[] tmpbuf = new byte[initialBufSize];
      DatagramPacket dgram = new DatagramPacket(tmpbuf, initialBufSize);

      // read end:
      while (!isClosed()) {
         try {
            // Received packets are discarded; subclasses see nothing. After the first receive, the
            // packet's length stays limited to the size of that packet, so longer later datagrams
            // are truncated.
            socket.receive(dgram);
         }
         catch (IOException e) {
            // Any receive error closes the socket, which ends the loop through isClosed().
            closeSocket();
         }
      }
   }
}
