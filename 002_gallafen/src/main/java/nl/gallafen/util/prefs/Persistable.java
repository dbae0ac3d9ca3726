package nl.gallafen.util.prefs;

import nl.gallafen.common.config.ConfigElement;

/**
 * Something that keeps its state (such as a list of recent files) between runs in a
 * configuration node.
 */
public interface Persistable {

	/**
	 * Restores the state from the node; a null node leaves the state as it is.
	 */
	void load(ConfigElement node);

	/**
	 * Writes the state into the node.
	 */
	void save(ConfigElement node);
}
