/*
 * Relays booster provider events to the BoosterEditor after the inherited TurnoutListener
 * handling. An added booster goes to selectIfEmpty, start-up makes the editor check its current
 * item, and a change of the booster now shown disables the editor's selector.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.listener.TurnoutHandler;
import nl.gallafen.train.swing.listeners.TurnoutListener;

class BoosterListener extends TurnoutListener {
	final BoosterEditor owner;
	
	BoosterListener (BoosterEditor owner, TurnoutHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	public void onBoosterAdded (BoosterProvider provider, Turnout booster) {
		super.onBoosterAdded(provider, booster);
		owner.selectIfEmpty((Item2) booster);
	}
	
	@Override
	protected void onStarted (BoosterProvider provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
	
	@Override
	protected void onChanged (BoosterProvider provider, Turnout booster) {
		super.onChanged(provider, booster);
		// Identity comparison: only the very object the editor shows counts, not an equal one.
		if (booster== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
}
