package nl.gallafen.util.settings;

import nl.gallafen.common.config.ConfigElement;

/**
 * A component that keeps settings of its own, such as column widths or a selected tab, in the
 * configuration between sessions.
 */
public interface SettingsAware {

	/**
	 * Restores the settings from the given node.
	 */
	void load(ConfigElement node);

	/**
	 * Saves the settings to the given node.
	 */
	void save(ConfigElement node);
}
