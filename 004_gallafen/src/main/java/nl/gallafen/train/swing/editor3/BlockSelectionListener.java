package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener used to respond to changes in the locomotive selector of the header.
 */
class BlockSelectionListener implements ChangeListener {

	final LocomotiveEditor owner;

	BlockSelectionListener(LocomotiveEditor editor) {
		owner = editor;
	}

	public void stateChanged(ChangeEvent event) {
		// Selection changes are ignored while the editor is not active, for example when updates
		// are suspended.
		if (owner.isActive()) {
			owner.setLocomotive(owner.getBlockSelection());
		}
	}
}
