package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Lamp;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the lamps of a frame, kept up to date as they come, go and change.
 */
public interface LampView {

	void elementAdded(Lamp lamp);

	void elementRemoved(Lamp lamp);

	/**
	 * Tells which property of a lamp of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the lamps shown with the given ones.
	 */
	void reload(ImmutableList lamps);
}
