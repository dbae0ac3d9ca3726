package nl.gallafen.train.model.node;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;

/**
 * Node of a relay in the layout tree; its child nodes stand for the relay's states.
 */
public interface RelayNode extends Node {

	/**
	 * @return the relay of the node, or null when there is none
	 */
	Relay getRelay();

	/**
	 * @return the state the node stands for
	 */
	RelayState getState();
}
