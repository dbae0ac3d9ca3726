/*
 * Turns UDP multicast datagrams into an InputStream. A worker thread started by the constructor
 * copies each datagram into an array of its exact length and hands it over a SynchronousQueue,
 * where it waits until a reader takes it. Readers drain one datagram at a time through a
 * ByteBuffer kept in read mode, and reads on a closed socket throw EOFException.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.SynchronousQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Non-blocking input stream to receive information over UDP Multicast.
 * All incoming datagrams are appended to a queue of byte arrays,
 * the only control being sure that the array of data placed in the
 * queue is the same size is the incoming datagram.<br/>
 * When the stream wants data, it removes the first byte array, moving its
 * contents into the stream buffer. This process repeats itself until all data
 * has been consumed.
 *
 */
public final class MulticastInputStream extends InputStream
{
   private static Logger LOGGER =  
                        Logger.getLogger(MulticastInputStream.class.getName());

   /**
    * Has no capacity: put blocks until fill takes the array.
    */
   private final SynchronousQueue queue;
   private final Thread worker;
   private final ByteBuffer buffer;
   private final InetAddress group;
   private final MulticastSocket socket;

   public MulticastInputStream(InetAddress group, NetworkInterfaceInfo iface, int port, 
                                                       int bufferSize)
             throws IOException
   {
      queue = new SynchronousQueue();
      buffer = ByteBuffer.allocate(bufferSize);
      // Flipping the empty buffer sets its limit to zero, so the first read finds nothing
      // remaining and fills.
      buffer.flip();
      this.group = group;
      socket = new MulticastSocket(port);
      if (iface != null) {
         socket.setNetworkInterface(iface.getNetworkInterface());
      }
      try {
         socket.joinGroup(group);
      } catch (IOException e) {
         socket.close();
         throw e;
      }
      // Started last, after the group is joined, because receiveLoop uses the socket at once.
      worker = new Thread(new MulticastReceiveTask(this, bufferSize));
      worker.start();
   }

   final void receiveLoop(int bufferSize)
   {
      byte[] buf = new byte[bufferSize];
      DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);

      // start read loop:
      try {
         while (!Thread.currentThread().isInterrupted()) {
            socket.receive(packet);
            // The data is copied out because buf is reused; setLength restores full capacity,
            // since receive shrinks the packet length to the last datagram's size.
            int sz = packet.getLength();
            byte[] bufCopy = new byte[sz];
            System.arraycopy(packet.getData(), packet.getOffset(), bufCopy, 0, sz);
            packet.setLength(bufferSize);
            queue.put(bufCopy);
         }
      }
      catch (IOException e) {
         // A receive failure, including the one raised when close shuts the socket, ends the loop
         // and releases the group.
         leaveGroupAndClose();
      }
      catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   private void fill(boolean wait) throws EOFException
   {
      checkOpen();
      // Callers fill only once the buffer is empty, and a datagram never exceeds bufferSize,
      // because receive truncates to the packet size.
      buffer.clear();
      try {
         // poll succeeds only if the worker is already waiting in put; otherwise the buffer stays
         // empty.
         byte[] data = (byte[]) (wait ? queue.take() : queue.poll());
         if (data != null) {
            buffer.put(data);
         }
      }
      catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      // After flip, remaining is the datagram length, or zero when nothing was taken or the wait
      // was interrupted.
      buffer.flip();
   }

   private void ensureData() throws EOFException
   {
      if (!buffer.hasRemaining()) {
         fill(true);
      }
   }

   private void checkOpen() throws EOFException
   {
      if (socket.isClosed()) {
         throw new EOFException("Datagram channel closed");
      }
   }

   public int available() throws EOFException
   {
      int n = buffer.remaining();
      if (n > 0) {
         return n;
      }
      // Does not block: e.g. it returns 0 when nothing is pending, or 40 when a 40-byte datagram
      // is waiting.
      fill(false);
      return buffer.remaining();
   }

   public int read() throws EOFException
   {
      ensureData();
      return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
   }

   public int read(byte[] bytes, int offset, int len) throws EOFException
   {
      if (len == 0) {
         return 0;
      }
      ensureData();
      int n = buffer.remaining();
      int count;
      // A read never spans datagrams: asking for 100 bytes with 60 left returns 60 and logs a
      // warning.
      if (n < len) {
         count = n;
         if (LOGGER.isLoggable(Level.WARNING)) {
            LOGGER.warning("Message contains less then requested: " +
                                                               n + " < " + len);
         }
      }
      else {
         count = len;
      }
      if (count > 0) {
         buffer.get(bytes, offset, count);
      }
      return count;
   }

   public void close()
   {
      // An interrupt alone does not end a blocked receive; closing the socket makes it throw.
      worker.interrupt();
      leaveGroupAndClose();
   }

   final void leaveGroupAndClose()
   {
      MulticastSocket sock = socket;
      if (!sock.isClosed()) {
         try {
            sock.leaveGroup(group);
         }
         catch (IOException e) {
            LOGGER.warning("Cannot leave group: " + e);
         }
         sock.close();
      }
   }
}
