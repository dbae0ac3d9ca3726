package nl.gallafen.train.board.edit;

import nl.gallafen.train.board.state.TurnoutState;

/**
 * Makes the item of a turnout element and keeps the turnouts it is bound to.
 */
public interface TurnoutFactory extends ItemFactory {

	/**
	 * @return the turnouts the element is bound to now
	 */
	TurnoutState getTurnout();

	/**
	 * Binds the element to the turnouts chosen for a new item.
	 */
	void assignTurnout(TurnoutState turnout);
}
