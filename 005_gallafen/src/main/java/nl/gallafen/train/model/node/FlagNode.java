package nl.gallafen.train.model.node;

import nl.gallafen.train.model.Flag;

/**
 * Node of a flag in the layout tree.
 */
public interface FlagNode extends Node {

	/**
	 * @return the flag of the node, or null when there is none
	 */
	Flag getFlag();
}
