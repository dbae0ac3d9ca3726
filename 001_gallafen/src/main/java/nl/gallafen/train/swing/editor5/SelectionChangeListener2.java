/*
 * Passes list selection changes on to the owner's onSelectionChanged, once for each finished
 * change.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener2 implements ListSelectionListener {

	final private TrainSwingOwner owner;

	SelectionChangeListener2(final TrainSwingOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public void valueChanged(final ListSelectionEvent event) {
		// Events fired while the selection is still being adjusted, such as during a drag, are
		// skipped.
		if (!event.getValueIsAdjusting()) {
			owner.onSelectionChanged();
		}
	}
}
