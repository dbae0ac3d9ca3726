package nl.gallafen.train.model.node;

import nl.gallafen.train.model.accessory.Turntable;

/**
 * Node of a turntable in the layout tree; its child nodes stand for the turntable's positions.
 */
public interface TurntableNode extends Node {

	/**
	 * @return the turntable of the node, or null when there is none
	 */
	Turntable getTurntable();
}
