package nl.gallafen.train.swing.view.common;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;

/**
 * A view of every accessory of a frame, kept up to date as they come, go and change.
 */
public interface AccessoryFrameView {

	void elementAdded(Accessory accessory);

	void elementRemoved(Accessory accessory);

	/**
	 * Tells which property of an accessory of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Shows the accessories of the given frame in place of those shown.
	 */
	void reload(Frame2 frame);
}
