package nl.gallafen.train.model.node;

import nl.gallafen.train.model.accessory.Crossing;
import nl.gallafen.train.model.CrossingState;

/**
 * Node of a crossing in the layout tree; its child nodes stand for the crossing's states.
 */
public interface CrossingNode extends Node {

	/**
	 * @return the crossing of the node, or null when there is none
	 */
	Crossing getCrossing();

	/**
	 * @return the state the node stands for
	 */
	CrossingState getState();
}
