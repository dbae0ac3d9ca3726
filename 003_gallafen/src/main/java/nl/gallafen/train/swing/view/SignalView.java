package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the signals of a frame, kept up to date as they come, go and change.
 */
public interface SignalView {

	void elementAdded(Signal signal);

	void elementRemoved(Signal signal);

	/**
	 * Tells which property of a signal of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the signals shown with the given ones.
	 */
	void reload(ImmutableList signals);
}
