package nl.gallafen.train.model.node;

import nl.gallafen.train.model.Block2;

/**
 * Node of a block in the layout tree.
 */
public interface BlockNode extends Node {

	/**
	 * @return the block of the node, or null when there is none
	 */
	Block2 getBlock();
}
