package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

/**
 * Any change of the selected block leads to a deferred refresh of the editor; a disposed block is
 * checked against the list again.
 */
class BlockEventListener implements ChangeListener2 {
	final BlockEditor owner;

	BlockEventListener (BlockEditor owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged (Configurable source, StateFlags key, Object value) {
		// The key and value are ignored; every change gives the same update.
		owner.updateLater();
	}

	@Override
	public void disposed (Configurable source) {
		owner.validateCurrent();
	}
}
