/*
 * Builds a fixed UDP discovery request and turns each reply into a DiscoveredNode, or into null
 * when the reply does not match. createRequest and parse override UdpProbe, and parse hands the
 * work to parseResponse. parseResponse splits the datagram into packets and checks that the first
 * two are a root-addressed "BiDiB" signature and a link packet. It then builds the node address
 * from the link packet and picks a product name.
 */
package nl.gallafen.train.bidib;

import java.net.DatagramPacket;
import nl.gallafen.links.ProbeResult;
import nl.gallafen.links.UdpProbe;

final class LocalDiscoveryProbe extends UdpProbe {

	LocalDiscoveryProbe(int port, int soTimeout) {
		super(port, soTimeout);
	}

	@Override
	public DatagramPacket createRequest() {
		byte[] searchData = { 8, 0, 0, -2, 0x42, 0x69, 0x44, 0x69, 66, 3, 0, 0, 0x75 };
		return new DatagramPacket(searchData, searchData.length);
	}

	protected DiscoveredNode parseResponse(DatagramPacket res) {
		var resData = res.getData();
		var parsed = Packet.parseStrings(resData, res.getOffset(), res.getLength());
		// Replies with fewer than two packets are rejected because both of the leading packets are
		// inspected by index.
		if (parsed.size() < 2) {
			return null;
		}
		Packet locDigStrPacket = parsed.get(0);
		if (locDigStrPacket.getCommand() != CommandCode.LOCAL_PROTOCOL_SIGNATURE
				|| !locDigStrPacket.getAddress().isRoot() || !locDigStrPacket.getText().equals("BiDiB")) {
			return null;
		}
		Packet locDigConfPacket = parsed.get(1);
		// At least 8 data bytes are required because the reads below go from offset 1 up to the
		// int at offset 4.
		if (locDigConfPacket.getCommand() != CommandCode.LOCAL_LINK || !locDigConfPacket.getAddress().isRoot()
				|| locDigConfPacket.getDataLength() < 8 || locDigConfPacket.getByte(0) != 255) {
			return null;
		}
		int uniqueId = locDigConfPacket.getWord(1);
		NodeAddress nodeAddress = NodeAddress.of(uniqueId, locDigConfPacket.getByte(3),
				locDigConfPacket.getInt(4));
		// Name sources are tried in order: a link packet whose first byte is 1, then one whose
		// first byte is 0, then a known ProductType label. If all three fail, the name stays
		// empty.
		String productName = "";
		Packet userUniqueStrPacket = parsed.find(p -> p.getCommand() == CommandCode.LOCAL_LINK
				&& p.getDataLength() > 2 && p.getByte(0) == 1);
		if (userUniqueStrPacket != null) {
			productName = userUniqueStrPacket.getString(1);
		}
		if (productName.isEmpty()) {
			// try default unique string
			Packet defaultUniqueStrPacket = parsed.find(p -> p.getCommand() == CommandCode.LOCAL_LINK
					&& p.getDataLength() > 2 && p.getByte(0) == 0);
			if (defaultUniqueStrPacket != null) {
				productName = defaultUniqueStrPacket.getString(1);
			}
			if (productName.isEmpty()) {
				// still none: derive a product name from the product type code
				ProductType type = ProductType.byCode(nodeAddress, 0x10);
				if (type.isKnown()) {
					productName = type.getLabel();
				}
			}
		}
		// The sender's IP address comes from the datagram itself, not from the packet contents.
		return new DiscoveredNode(productName, nodeAddress, res.getAddress());
	}

	@Override
	protected ProbeResult parse(DatagramPacket res) {
		return parseResponse(res);
	}
}
