package nl.gallafen.train.swing.view;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.accessory.PropertyKey;
import nl.gallafen.train.model.ControllerFrame;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the controllers of a frame, kept up to date as they come, go and change.
 */
public interface ControllerView {

	void elementAdded(Controller controller);

	void elementRemoved(Controller controller);

	/**
	 * Tells which property of a controller of the frame changed.
	 */
	void elementChanged(ControllerFrame frame, Controller controller, PropertyKey property);

	/**
	 * Replaces the controllers shown with the given ones.
	 */
	void reload(ImmutableList controllers);
}
