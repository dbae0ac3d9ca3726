package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.LaneFrame;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the lanes of a frame, kept up to date as they come, go and change.
 */
public interface LaneView {

	void elementAdded(Turnout lane);

	void elementRemoved(Turnout lane);

	/**
	 * Tells which property of a lane of the frame changed.
	 */
	void elementChanged(LaneFrame frame, Turnout lane, SwitchProperty property);

	/**
	 * Replaces the lanes shown with the given ones.
	 */
	void reload(ImmutableList lanes);
}
