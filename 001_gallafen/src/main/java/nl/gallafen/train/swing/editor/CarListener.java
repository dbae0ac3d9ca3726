/*
 * Relays car factory events to the CarListDialog after the inherited SignalBoxListener handling.
 * Start-up makes the dialog check its current item, a change of the current car disables its
 * selector, and a removed car is passed to selectIfEmpty.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.train.swing.listeners.SignalBoxListener;

class CarListener extends SignalBoxListener {
	final CarListDialog owner;
	
	CarListener (CarListDialog owner, SignalBoxHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onStarted (CarFactory provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
	
	@Override
	protected void onChanged (CarFactory provider, SignalBox car) {
		super.onChanged(provider, car);
		if (car== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
	
	@Override
	protected void onRemoved (CarFactory provider, SignalBox car) {
		super.onRemoved(provider, car);
		// The removed car is cast to Item2 because selectIfEmpty takes an Item2.
		owner.selectIfEmpty((Item2) car);
	}
}
