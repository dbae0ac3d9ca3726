/*
 * Broadcast discovery for BiDiB hosts: createRequest yields a fixed request datagram, and
 * parseResponse turns a reply into a DiscoveryResult or null. A reply is accepted only if its
 * first message is a protocol signature ending in "BiDiB" and its second is a local link message
 * naming one of two accepted manufacturers.
 */
package nl.gallafen.train.bidib;

import java.net.DatagramPacket;

import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.train.dcc2.DccManufacturer;
import nl.gallafen.util.ImmutableList;

final class DiscoveryRequest extends BroadcastDiscovery {

   DiscoveryRequest(int group, int sizeInfo) {
      super(group, sizeInfo);
   }

   @Override
   public DatagramPacket createRequest() {
      byte[] buffer = {8, 0x00, 0x00, (byte) 0xFE, 'B', 'i', 'D', 'i', 'B', 3, 0x00, 0x00, (byte) 0x75};
      return new DatagramPacket(buffer, buffer.length);
   }

   protected DiscoveryResult parseResponse(DatagramPacket packet) {
      byte[] data = packet.getData();
      // At least the signature and link messages are needed; any later messages are ignored.
      ImmutableList items = Packet.parseStrings(data, packet.getOffset(), packet.getLength());
      if (items.size() < 2) {
         return null;
      }

      Packet signature = (Packet) items.get(0);
      if (signature.getType() != CommandCode.LOCAL_PROTOCOL_SIGNATURE
              || signature.getHeader().hasOutOfRangeByte()
              || !signature.getTrailingText().equals("BiDiB")) {
         return null;
      }

      Packet link = (Packet) items.get(1);
      if (link.getType() != CommandCode.LOCAL_LINK
              || link.getHeader().hasOutOfRangeByte()
              || link.getDataLength() < 8
              || link.unsignedByteAt(0) != 0xFF) {
         return null;
      }

      String productName = "";
      int manufacturerId = link.unsignedByteAt(3);
      // Any other manufacturer code yields null, so those hosts are skipped.
      if (manufacturerId != DccManufacturer.TAMS.getOrdinal()
              && manufacturerId != DccManufacturer.LSD.getOrdinal()) {
         return null;
      }

      NodeAddress localAddress = NodeAddress.of(link.getByteAt(1), manufacturerId, link.getWordAt(4));
      // productName stays empty when the product code is not known.
      ProductType productType = ProductType.byCode(localAddress, 16);
      if (productType.isKnown()) {
         productName = productType.getLabel();
      }

      return new DiscoveryResult(productName, packet.getAddress());
   }

   /**
    * A null from parseResponse means the datagram does not describe a host.
    */
   protected Host toHost(DatagramPacket rawPacket) {
      return parseResponse(rawPacket);
   }

}
