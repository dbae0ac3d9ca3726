package nl.gallafen.train.track.model;

import nl.gallafen.util.ImmutableList;

/**
 * Watches the accessory that owns a node sequence, and every node of the sequence.
 */
abstract class NodeBaseType extends NodeState {

	protected NodeBaseType(NodeListener listener, ImmutableList nodes) {
		super(listener, nodes);
	}

}
