package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.widget.Widget;

/**
 * A panel that shows and edits the items of the model on a component of its own, keeps its
 * layout in the settings and lets go of the model when it is closed.
 */
public interface ItemEditing extends Widget {

	/**
	 * Stops listening to the model.
	 */
	void close();

	/**
	 * Restores the layout of this panel from the settings.
	 */
	void loadState(ConfigElement group);

	/**
	 * Writes the layout of this panel to the settings.
	 */
	void saveState(ConfigElement options);
}
