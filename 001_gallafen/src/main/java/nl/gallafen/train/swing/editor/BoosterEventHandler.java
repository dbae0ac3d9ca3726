package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.BoosterEventListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Any change of the selected booster leads to a deferred refresh of the editor; a booster that
 * changed as a whole is checked against the list again.
 */
class BoosterEventHandler implements BoosterEventListener {
	final BoosterEditor owner;

	BoosterEventHandler (BoosterEditor owner) {
		this.owner = owner;
	}

	@Override
	public void dispatch (Item2 source, PropertyKind key, Object value) {
		// The key and value are ignored; every change gives the same update.
		owner.updateLater();
	}

	@Override
	public void dispatch (Item2 source) {
		owner.validateCurrent();
	}
}
