package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AccessoryEventListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Any change of the selected accessory leads to a deferred refresh of the editor; an accessory
 * that changed as a whole is checked against the list again.
 */
class AccessoryChangeListener implements AccessoryEventListener {
	final AccessoryListDialog owner;

	AccessoryChangeListener (AccessoryListDialog owner) {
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
