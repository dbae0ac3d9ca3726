/*
 * Frames and unframes BiDiB messages for one UDP peer. Each datagram has a 4-byte header, the
 * session number and then the sequence number, each low byte first, followed by length-prefixed
 * messages. receive checks the header, splits the payload into Packets and passes them to the
 * retransmit buffer. sendMessage builds one such datagram per Packet in the shared transmit
 * buffer. The session number stays 0 until a session-0 datagram holding a lone SYS_GET_MAGIC
 * arrives, and after that only datagrams carrying the assigned number are accepted.
 */
package nl.gallafen.train.bidib;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import nl.gallafen.train.control.udp.RetransmitBuffer;
import nl.gallafen.train.control.udp.UdpSessionBase;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.ItemList;

public final class BidibSession extends UdpSessionBase {

   /**
    * Volatile because receive assigns it and sendMessage reads it, possibly on different threads;
    * it is 0 until the first SYS_GET_MAGIC handshake.
    */
   private volatile int sessionId;

   /**
    * Reused for every datagram and cleared at the start of each receive.
    */
   private final ItemList messages;
   private final RetransmitBuffer retransmitBuffer;
   /**
    * Outgoing sequence counter, set back to 0 on each handshake.
    */
   private final AtomicInteger sequence;

   public BidibSession(BidibUdpConnection connection, InetAddress inetAddress, int port) {
      super(connection, inetAddress, port, 512);
      this.retransmitBuffer = new RetransmitBuffer(1024 * 64, 4, this);
      this.sequence = new AtomicInteger();
      this.messages = ItemList.create();
   }

   @Override
   public void reset() {
      messages.clear();
      retransmitBuffer.reset();
   }

   @Override
   public boolean receive(byte[] packets, int length) {
      if (length < 8) {
         return false;
      }
      int sessionNr = (packets[0] & 0xff)
              | ((packets[1] & 0xff) << 8);
      int sequenceNr = (packets[2] & 0xff)
              | ((packets[3] & 0xff) << 8);
      // Session 0 is valid only for the opening handshake, which must use sequence 0.
      if ((sessionNr == 0) && (sequenceNr != 0)) {
         return false;
      }
      // Once a session number is assigned, a new session-0 request also fails here, because it no
      // longer matches.
      if (sessionNr != sessionId) {
         if (L.isLoggable(Level.CONFIG)) {
            L.config("Wrong session nr=" + sessionNr);
         }
         return false;
      }
      messages.clear();
      for (int off = 4; off < length; ) {
         int itemLength = packets[off++] & 0xff;
         // Two-byte length, where the low 7 bits of the first byte are the high part. For example,
         // 0x81 0x48 gives (1 << 7) | 72 = 200.
         if (itemLength > 127) {
//if MSB set
            if (off >= length) {
               return false;
            }
            itemLength = ((itemLength & 0x7F) << 7) | (packets[off++] & 0x7F);
         }
         // A message that runs past the end of the datagram rejects the whole datagram; the
         // messages already parsed are dropped at the next receive.
         if (itemLength > length - off) {
            return false;
         }
         Packet packet = Packet.fromBytes(packets, off, itemLength);
         messages.add(packet);

         off += itemLength;
      }
      int n = messages.size();
      if (n == 0) {
         L.config("Datagram with no messages");
         return false;
      }

      if (L.isLoggable(Level.FINER)) {
         L.finer("Seq=" + sequenceNr);
      }
      if (sessionNr == 0 && sequenceNr == 0) {
         // Session 0: a new client starts with a single SYS_GET_MAGIC message
         if (n != 1) {
            return false;
         }
         Packet request = (Packet) messages.getFirst();
         if (request.getType() != CommandCode.SYS_GET_MAGIC) {
            return false;
         }
         // Maps the counter into 1..1023: counter 0 gives 1, 1022 gives 1023 and 1023 wraps to 1,
         // so 0 is never assigned.
         sessionId = (sessionCounter().getAndIncrement() % 0x3FF) + 1;
         retransmitBuffer.setNextSequence(1);
         sequence.set(0);
         dispatch(request);
         if (L.isLoggable(Level.CONFIG)) {
            L.config("New BiDiB receiver client with session " + sessionId);
         }
         return true;
      }
      // The retransmit buffer takes over ordering by sequence number; it receives messages.copy()
      // because messages itself is cleared by the next receive.
      retransmitBuffer.deliver(sequenceNr, messages.copy());
      return true;
   }

   public void sendMessage(Packet packet) {
      int messageLength = packet.length();
      int sessionId = this.sessionId;
      // Only the low 16 bits go into the header, so the number sent wraps after 65535.
      int seqNr = sequence.getAndIncrement();
      byte[] txbuffer = getTransmitBuffer();
      // Header: session number and sequence number, low byte first
      txbuffer[0] = (byte) (sessionId & 0x00FF);
      txbuffer[1] = (byte) (sessionId >> 8);
      txbuffer[2] = (byte) (seqNr & 0x00FF);
      txbuffer[3] = (byte) (seqNr >> 8);
      int msgOffset = 4;
      // Inverse of the decoding in receive: a length of 200 is written as 0x81 then 0x48.
      if (messageLength > 127) {
         // two-byte length, with the MSB of the first byte set
         txbuffer[msgOffset++] = (byte) (0x80 | (messageLength >> 7));
         txbuffer[msgOffset++] = (byte) (messageLength & 0x007F);
      } else {
         //max. 127 bytes so leave the MSB cleared
         txbuffer[msgOffset++] = (byte) messageLength;

      }
      packet.copyTo(txbuffer, msgOffset, messageLength);
      txbuffer[msgOffset + packet.totalLength() - 2] = 0;
      transmit(msgOffset + messageLength);
   }

   @Override
   public void write(FixedBytes buffer) {
      sendMessage((Packet) buffer);
   }

}
