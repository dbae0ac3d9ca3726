/*
 * Forwards events from the turnout model that a TurnoutSection listens to: onBlocked goes to
 * onTurnoutSwitched, onCleared goes to onTurnoutLost, and onUpdated goes to onNodeChanged only
 * when the changed property is TURNOUT_TYPE.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

class TurnoutListener extends AbstractLocoListener {
	final TurnoutSection owner;
	
	TurnoutListener(TurnoutSection p) {
		owner = p; 
	}

	@Override
	public void onBlocked(Signal block) {
		owner.onTurnoutSwitched(block);
	}

	@Override
	public void onUpdated(Signal block, ObjectProperty property, Object old) {
		if (property == ObjectProperty.TURNOUT_TYPE) {
			owner.onNodeChanged(block);
		}
	}

	@Override
	public void onCleared(Signal block) {
		owner.onTurnoutLost(block);
	}
}
