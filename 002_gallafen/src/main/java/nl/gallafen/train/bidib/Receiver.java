package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import nl.gallafen.train.accessory.net.MessageChannel;
import nl.gallafen.train.bidib.remote.RemoteResponder;
import nl.gallafen.train.bidib.remote.ReplyCursors;
import nl.gallafen.train.bytes.ByteData;

/**
 * Lets other BiDiB programs reach this program as a node. It listens on a port with the transport
 * that the receiver type property picks, hands every message it receives to the handler together
 * with a responder for the program that sent it, and sends messages to all connected programs.
 */
public final class Receiver {
   private final BidibTransport transport;
   private final Map<MessageChannel, RemoteResponder> responders = new ConcurrentHashMap<>();

   /**
    * Creates a receiver on the given port.
    *
    * @return the receiver, or null when the receiver type property names no known transport
    */
   public static Receiver create(final int port, final BiConsumer<RemoteResponder, BidibMessage> handler) {
      final Receiver receiver = new Receiver(port, handler);
      return receiver.transport != null ? receiver : null;
   }

   private Receiver(final int port, final BiConsumer<RemoteResponder, BidibMessage> handler) {
      // The transports keep the layout only to hand it on; the receiver has none to give.
      transport = TransportFactory.newTransport(null, port,
            (channel, data) -> handler.accept(responderFor(channel), toMessage(data)));
   }

   /**
    * Starts listening; fails when the port cannot be opened.
    */
   public void start() throws IOException {
      transport.open();
   }

   /**
    * Stops listening and closes the connections.
    */
   public void stop() {
      transport.close();
      responders.clear();
   }

   /**
    * Sends a message, given as its bytes without length prefix, to all connected programs.
    */
   public void send(final byte[] message) {
      transport.deliver(Response.fromBytes(message, 0, message.length));
   }

   private RemoteResponder responderFor(final MessageChannel channel) {
      return responders.computeIfAbsent(channel, key -> new ChannelResponder(key));
   }

   private static BidibMessage toMessage(final ByteData data) {
      return BidibMessage.fromBytes(data.copyBytes(), 0, data.length());
   }

   /**
    * Answers the program on one connection; it keeps that program's GETALL/GETNEXT positions.
    */
   private static final class ChannelResponder implements RemoteResponder {
      private final MessageChannel channel;
      private final ReplyCursors cursors = new ReplyCursors();

      ChannelResponder(final MessageChannel channel) {
         this.channel = channel;
      }

      @Override
      public void send(final BidibMessage msg) {
         final byte[] bytes = msg.getBytesFrom(0);
         channel.send(Response.fromBytes(bytes, 0, bytes.length));
      }

      @Override
      public ReplyCursors cursors() {
         return cursors;
      }
   }
}
