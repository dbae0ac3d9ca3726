package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the relays of a frame, kept up to date as they come, go and change.
 */
public interface RelayView {

	void elementAdded(Relay relay);

	void elementRemoved(Relay relay);

	/**
	 * Tells which property of a relay of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the relays shown with the given ones.
	 */
	void reload(ImmutableList relays);
}
