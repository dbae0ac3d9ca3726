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
}
