package nl.gallafen.train.artnet;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.control.StreamReader;

/**
 * Sends DMX universes and requests to Art-Net nodes. Packets that answer no request are handed
 * to the packet handler.
 */
public final class ArtNetSender extends ConnectionBase
{
   private static final Logger LOGGER = Logger.getLogger(ArtNetSender.class.getName());

   /**
    * Milliseconds to wait for a reply before the request is sent again.
    */
   private static final int TIMEOUT = 1000;

   /**
    * A request is sent at most this many times.
    */
   private static final int TRIES = 3;

   /**
    * The Art-Net protocol version written in every packet.
    */
   private static final int PROTOCOL_VERSION = 14;

   private static final byte[] HEADER = { 'A', 'r', 't', '-', 'N', 'e', 't', 0 };

   private final PacketReader reader;
   private int sequence = 1;

   public ArtNetSender(Connection connection, IoErrorCallback errorHandler, Consumer<ArtNetPacket> handler)
   {
      this(connection, errorHandler, handler, new PacketReader(connection.getInputStream(), handler));
   }

   private ArtNetSender(Connection connection, IoErrorCallback errorHandler, Consumer<ArtNetPacket> handler,
         PacketReader reader)
   {
      super("Art-Net", connection, errorHandler, message -> handler.accept((ArtNetPacket) message), reader);
      this.reader = reader;
   }

   /**
    * Sends the channels of a universe in an ArtDmx packet; no reply is awaited.
    */
   public synchronized void sendUniverse(DmxUniverseData universe)
   {
      // The DMX length must be even, so the channels are padded to the next even count.
      int length = universe.getNextChannelOffset();
      byte[] packet = new byte[18 + length];
      System.arraycopy(HEADER, 0, packet, 0, HEADER.length);
      // Op code, low byte first
      packet[8] = 0;
      packet[9] = (byte) ArtNetOpCode.DMX.getOrdinal();
      packet[10] = (byte) (PROTOCOL_VERSION >> 8);
      packet[11] = (byte) PROTOCOL_VERSION;
      packet[12] = (byte) sequence;
      packet[13] = (byte) universe.getPort();
      // The 15 bit port address goes low byte first, the length high byte first.
      int net = universe.getNet();
      packet[14] = (byte) net;
      packet[15] = (byte) ((net >> 8) & 0x7F);
      packet[16] = (byte) (length >> 8);
      packet[17] = (byte) length;
      universe.copyTo(packet, 18, length);
      send(new ArtNetPacket(packet));
      // The sequence runs from 1 to 255; 0 would switch sequencing off at the node.
      sequence = sequence < 255 ? sequence + 1 : 1;
   }

   /**
    * Sends a request and waits for its reply; the request is sent again after each second without
    * one, three times at most.
    *
    * @return the reply, or null when none came
    */
   public synchronized ArtNetPacket exchange(ArtNetPacket request)
   {
      reader.request = request;
      try
      {
         for(int tries = 0; tries < TRIES; tries++)
         {
            send(request);
            ArtNetPacket reply = receive(TIMEOUT);
            // A late reply to an earlier request may still wait in the queue.
            while(reply != null && !isReplyTo(request, reply))
               reply = receive(TIMEOUT);
            if(reply != null)
               return reply;
         }
      }
      finally
      {
         reader.request = null;
      }
      LOGGER.warning("No reply on request " + request);
      return null;
   }

   private static boolean isReplyTo(ArtNetPacket request, ArtNetPacket reply)
   {
      switch(reply.getOpCode())
      {
         case POLL_REPLY:
            return request.getOpCode() == ArtNetOpCode.POLL;
         case IP_PROG_REPLY:
            return request.getOpCode() == ArtNetOpCode.IP_PROG;
         case FRMW_REPLY:
            return request.getOpCode() == ArtNetOpCode.FRMW_MASTER;
         case DIR_REPLY:
            return request.getOpCode() == ArtNetOpCode.DIR;
         default:
            return false;
      }
   }

   /**
    * Reads the packets of the input; each one is preceded by its length, two bytes, high byte
    * first. The reply to the request in progress is queued for it; every other packet goes to the
    * packet handler at once.
    */
   private static final class PacketReader extends StreamReader
   {
      private final Consumer<ArtNetPacket> handler;
      volatile ArtNetPacket request;

      PacketReader(InputStream stream, Consumer<ArtNetPacket> handler)
      {
         super(stream);
         this.handler = handler;
      }

      @Override
      public void read(Consumer consumer)
      {
         int length = readUnsignedShortBE();
         byte[] data = new byte[length];
         readFully(data, 0, length);
         ArtNetPacket packet = new ArtNetPacket(data);
         ArtNetPacket pending = request;
         if(pending != null && isReplyTo(pending, packet))
            consumer.accept(packet);
         else
         {
            if(pending != null && LOGGER.isLoggable(Level.FINE))
               LOGGER.fine("Event before reply " + packet);
            handler.accept(packet);
         }
      }
   }
}
