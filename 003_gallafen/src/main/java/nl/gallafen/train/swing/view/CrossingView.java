package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.CrossingElement;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the crossings of a frame, kept up to date as they come, go and change.
 */
public interface CrossingView {

	void elementAdded(CrossingElement crossing);

	void elementRemoved(CrossingElement crossing);

	/**
	 * Tells which property of a crossing of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the crossings shown with the given ones.
	 */
	void reload(ImmutableList crossings);
}
