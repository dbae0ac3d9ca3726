/*
 * Binds the generic UDP connection to BiDiB: it names the protocol, uses port 62875 unless another
 * is given, and makes every peer session a BidibSession.
 */
package nl.gallafen.train.bidib;

import java.net.InetAddress;

import nl.gallafen.train.control.udp.Protocol;
import nl.gallafen.train.control.udp.TestData;
import nl.gallafen.train.control.udp.UdpConnection;
import nl.gallafen.train.control.udp.UdpSession;
import nl.gallafen.train.model.Host;

public final class BidibUdpConnection extends UdpConnection implements BidibTransport {

   public BidibUdpConnection(Host host, TestData testData) {
      this(host, 62875, testData);
   }

   public BidibUdpConnection(Host host, int receiverPort, TestData testData) {
      super(host, receiverPort, 512, testData);
   }

   @Override
   public String getProtocolName() {
      return "BiDiB";
   }

   @Override
   public Protocol getProtocolType() {
      return Protocol.BIDIB;
   }

   /**
    * Returns the concrete type so callers get a BidibSession without a cast; createSession
    * delegates here.
    */
   protected BidibSession newSession(InetAddress ip, int port) {
      return new BidibSession(this, ip, port);
   }

   @Override
   protected UdpSession createSession(InetAddress ip, int port) {
      return newSession(ip, port);
   }

   @Override
   public void send(Packet packet) {
      super.send(packet);
   }

}
