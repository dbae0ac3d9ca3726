package nl.gallafen.train.cache.file;

import nl.gallafen.train.item.Switchboard;

/**
 * An editing session running on a layout document.
 */
public interface ActiveSession {

	/**
	 * @return the switchboard that owns the selection while the session runs.
	 */
	Switchboard getSwitchboard();
}
