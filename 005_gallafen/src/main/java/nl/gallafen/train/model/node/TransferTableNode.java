package nl.gallafen.train.model.node;

import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.accessory.TransferTable;

/**
 * Node of one side of a transfer table in the layout tree; its child nodes stand for the table's
 * positions on that side.
 */
public interface TransferTableNode extends Node {

	/**
	 * @return the transfer table of the node, or null when there is none
	 */
	TransferTable getTransferTable();

	/**
	 * @return the side of the table the node stands for
	 */
	ModeValue getModeValue();
}
