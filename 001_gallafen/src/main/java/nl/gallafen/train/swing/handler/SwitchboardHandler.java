package nl.gallafen.train.swing.handler;

import nl.gallafen.train.model.Item2;

/**
 * Hears the items the user clicks on a switchboard.
 */
public interface SwitchboardHandler {

	/** The user clicked the item on the switchboard. */
	void itemActivated(Item2 item);
}
