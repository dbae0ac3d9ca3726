package nl.gallafen.swing.preferences;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;

/** A visual options panel. */
public interface PreferencesPage extends Configurable, ComponentProvider {
	/** @return The page's title. */
	String getTitle();

	/** @param parent the configuration element. */
	void afterEvent(ConfigElement parent);

	/** @param parent the configuration element. */
	void finishEvent(ConfigElement parent);

	/** Reads the page's settings when it is shown. @param parent the configuration element. */
	void addListener(ConfigElement parent);

	/** Writes the page's settings when it is closed. @param parent the configuration element. */
	void removeListener(ConfigElement parent);

	/** Same as {@link #addListener(ConfigElement)}. */
	@Override
	default void loadState(ConfigElement node) {
		addListener(node);
	}

	/** Same as {@link #removeListener(ConfigElement)}. */
	@Override
	default void saveState(ConfigElement node) {
		removeListener(node);
	}
}
