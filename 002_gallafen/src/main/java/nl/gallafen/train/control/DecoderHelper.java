/*
 * Default mapping between descriptors and node identifiers. A descriptor's node is its address,
 * sub-nodes differ only by sub-index, and names are hex.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;

public class DecoderHelper {

	public Identifier getNode(TrainDescriptor info) {
		return info.getAddress();
	}
	
	public Identifier getNodeAt(TrainDescriptor info, int at) {
		return info.getAddress().withSubIndex(at);
	}
	
	public int getIndex(Identifier node) {
		return node.getSubIndex();
	}

	public boolean containsNode(TrainDescriptor info, Identifier node) {
		// Compares by value, not by identity.
		return info.getAddress().sameValue(node);
	}

	public String nodeName(Identifier node) {
		return node.toHex();
	}

}
