package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the turnouts of a frame, kept up to date as they come, go and change.
 */
public interface TurnoutView {

	void elementAdded(Turnout turnout);

	void elementRemoved(Turnout turnout);

	/**
	 * Tells which property of a turnout of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the turnouts shown with the given ones.
	 */
	void reload(ImmutableList turnouts);
}
