/*
 * Orders turnouts by ascending position number. For numbers 3 and 7 the result is -4, so 3 sorts
 * first.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.TurnoutModel;

/**
 * Comparator for accessory positions.
 */
class PositionComparator implements Comparator {
	
	final AccessoryListPanel panel;
	
	/**
	 * Constructor.
	 */

	PositionComparator(AccessoryListPanel panel) {
		this.panel = panel;
	}
	
	public int comparePosition(TurnoutModel o1, TurnoutModel o2) {
		return o1.getPosition().getNumber()- o2.getPosition().getNumber();
	}

	public int compare(Object o1, Object o2) {
		return comparePosition((TurnoutModel) o1, (TurnoutModel) o2);
	}

}
