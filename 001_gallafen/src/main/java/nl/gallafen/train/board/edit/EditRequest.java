package nl.gallafen.train.board.edit;

import nl.gallafen.train.model.ItemManager;

/**
 * Where an edit of a switchboard item comes from: the owner that keeps the edited items.
 */
public interface EditRequest {

	/**
	 * @return the manager that acquires and stores the edited items
	 */
	ItemManager getOwner();
}
