/*
 * Addresses OM32 nodes by the identifier bits above the low byte: containsNode matches two values
 * that differ only in their low 8 bits. getNode and getNodeAt derive identifiers from the node's
 * address and type, and nodeName joins getByteAt(8) and getByteAt(0) with a dot, for example
 * "3.7".
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;

final class Om32AddressHelper extends DecoderHelper {

	Om32AddressHelper() {
	}

	@Override
	public boolean containsNode(TrainDescriptor node, Identifier identifier) {
		return (node.getAddress().getValue() >>> 8) == (identifier.getValue() >>> 8);
	}

	@Override
	public Identifier getNode(TrainDescriptor node) {
		return node.getAddress().withLowByte(node.getType());
	}

	@Override
	public Identifier getNodeAt(TrainDescriptor node, int index) {
		return node.getAddress().withTypeAndSub(node.getType(), index);
	}

	@Override
	public String nodeName(Identifier identifier) {
		int module = identifier.getByteAt(8);
		int channel = identifier.getByteAt(0);
		return module + "." + channel;
	}

}
