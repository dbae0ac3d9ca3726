package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Decoupler;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the decouplers of a frame, kept up to date as they come, go and change.
 */
public interface DecouplerView {

	void elementAdded(Decoupler decoupler);

	void elementRemoved(Decoupler decoupler);

	/**
	 * Tells which property of a decoupler of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the decouplers shown with the given ones.
	 */
	void reload(ImmutableList decouplers);
}
