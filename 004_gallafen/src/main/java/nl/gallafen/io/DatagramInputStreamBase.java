/*
 * Feeds received UDP datagrams into the threaded buffered input as chunks, optionally putting a
 * two-byte payload length in front of each. The worker thread calls readChunk, which receives into
 * the buffer it is given and returns the count to append. Subclasses decide for each sender
 * through accepts, and may replace closeSocket to change how the socket is released.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class DatagramInputStreamBase extends ThreadedBufferedInput
{
   private final DatagramSocket socket;
   private final boolean lengthPrefixed;
   private final DatagramPacket packet;
   
   protected DatagramInputStreamBase(DatagramSocket socket, int readBufSize, int initialBufSize, 
				           boolean lengthPrefixed,
                                  String name) 
   {
      super(readBufSize, initialBufSize, name);
      this.socket = socket;
      this.lengthPrefixed = lengthPrefixed;
      // One packet object is reused for every receive; readChunk points it at the caller's buffer
      // each time, so this eight-byte array is never filled.
      packet = new DatagramPacket(new byte[8], 8);   // size is ignored
   }

   @Override
   protected final int readChunk(byte[] buf) throws IOException
   {
      int len = 0;
      // With a length prefix, two bytes are reserved at the front; e.g. a 300-byte datagram gives
      // buf[0]=1, buf[1]=44 and a return of 302.
      int pos = lengthPrefixed ? 2 : 0;
      DatagramPacket dgram = packet;
      dgram.setData(buf, pos, buf.length - pos);
      socket.receive(dgram);
      if (accepts(dgram.getAddress())) {
         len = dgram.getLength();
         if (pos > 0) {
            buf[0] = (byte) (len >> 8);
            buf[1] = (byte) (len & 0xff);
         }
         len += pos;
      }
      // Returns 0 for a rejected sender, so nothing is appended and the pump loop simply receives
      // again.
      return len;
   }
   
   /**
    * Whether an incoming datagram packet should be appended to this
    * stream. Called from the input thread.
    * @param sender  address of the incoming packet
    */
   protected abstract boolean accepts(InetAddress sender);

   /**
    * Marks the stream closed first so the pump loop stops, then releases the socket, which also
    * makes a pending receive throw.
    */
   public final void close() throws IOException
   {
      super.close();
      closeSocket(socket);
   }

   protected void closeSocket(DatagramSocket socket)
   {
      socket.close();
   }
}
