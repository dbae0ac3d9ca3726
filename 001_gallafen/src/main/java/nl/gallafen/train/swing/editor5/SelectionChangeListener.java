package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of the speed panel once the user settles on a selection.
 */
class SelectionChangeListener implements ListSelectionListener {

	final SpeedPanel2 owner;

	SelectionChangeListener(final SpeedPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(final ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			owner.updateButtons();
		}
	}
}
