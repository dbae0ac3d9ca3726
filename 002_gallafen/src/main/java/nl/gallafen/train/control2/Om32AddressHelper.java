package nl.gallafen.train.control2;

import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Node;

final class Om32AddressHelper extends DecoderHelper {

	Om32AddressHelper() {
	}

	@Override
	public boolean containsNode(Node node, Address identifier) {
		// Compares everything above the low byte, so any channel of the same module matches.
		return (node.getAddress().getValue() >>> 8) == (identifier.getValue() >>> 8);
	}

	@Override
	public Address getNode(Node node) {
		return node.getAddress().forType(node.getType());
	}

	@Override
	public Address getNodeAt(Node node, int index) {
		return node.getAddress().forType(node.getType(), index);
	}

	@Override
	public String nodeName(Address identifier) {
		// Gives names such as "5.3" for module 5, channel 3.
		int module = identifier.getByte(8);
		int channel = identifier.getLowByte();
		return module + "." + channel;
	}

}
