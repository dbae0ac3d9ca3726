package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.Roster;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the interlocks of a frame, kept up to date as they come, go and change.
 */
public interface InterlockView {

	void elementAdded(Interlock interlock);

	void elementRemoved(Interlock interlock);

	/**
	 * Tells which property of an interlock of the frame changed.
	 */
	void elementChanged(Roster frame, Interlock interlock, InterlockProperty property);

	/**
	 * Replaces the interlocks shown with the given ones.
	 */
	void reload(ImmutableList interlocks);
}
