package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPartProperty;

/**
 * Receives the turnout events of a world.
 */
public interface TurnoutListener {

	void removed(SwitchRef turnout);

	void changed(SwitchRef turnout);

	/**
	 * A world has started; only its id is passed.
	 */
	void started(String worldId);

	void updated(ItemProvider world, SwitchRef turnout, TrackPartProperty property);
}
