package nl.gallafen.train.swing.pages;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.util.event.ValidityListener;

/**
 * A page that edits an item in a dialog: it is activated while the dialog is shown, keeps its
 * dialog settings in a configuration node and reports whether its input is valid.
 */
public interface PagePanel extends ComponentProvider
{
	void activate();

	void deactivate();

	void loadConfig(ConfigElement config);

	void saveConfig(ConfigElement config);

	/**
	 * @param listener told whenever the input becomes valid or invalid
	 */
	void setValidityListener(ValidityListener listener);
}
