package nl.gallafen.train.model.node;

import nl.gallafen.train.model.Signal;

/**
 * Node of a signal in the layout tree; its child nodes stand for the signal's modes.
 */
public interface SignalNode extends Node {

	/**
	 * @return the signal of the node, or null when there is none
	 */
	Signal getSignal();
}
