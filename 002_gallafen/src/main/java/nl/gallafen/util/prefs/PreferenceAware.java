package nl.gallafen.util.prefs;

import nl.gallafen.common.config.ConfigElement;

/**
 * A view that keeps its layout (such as the widths of table columns) in the preferences.
 */
public interface PreferenceAware {

	/**
	 * Restores the layout from the node.
	 */
	void loadPreferences(ConfigElement settings);

	/**
	 * Writes the layout into the node.
	 */
	void savePreferences(ConfigElement settings);
}
