package nl.gallafen.train.model.node;

import nl.gallafen.train.model.accessory.ShiftTable;

/**
 * Node of a shift table in the layout tree; its child nodes stand for the table's positions.
 */
public interface ShiftTableNode extends Node {

	/**
	 * @return the shift table of the node, or null when there is none
	 */
	ShiftTable getShiftTable();
}
