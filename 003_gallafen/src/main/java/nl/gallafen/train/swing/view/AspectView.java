package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the aspects of a frame, kept up to date as they come, go and change.
 */
public interface AspectView {

	void elementAdded(AspectElement aspect);

	void elementRemoved(AspectElement aspect);

	/**
	 * Tells which property of an aspect of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the aspects shown with the given ones.
	 */
	void reload(ImmutableList aspects);
}
