package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Turnout;

/**
 * A row of an item list whose signal column shows the signal at the row's turnout.
 */
public interface SignalRow {

	/**
	 * @return the turnout whose signal the row shows, or null when the row has none
	 */
	Turnout getTurnout();
}
