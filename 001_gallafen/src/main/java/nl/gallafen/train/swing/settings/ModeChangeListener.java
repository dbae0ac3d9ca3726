/*
 * Forwards every change event to its owner's updateFieldStates, so the operational-mode page
 * refreshes its server fields.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModeChangeListener implements ChangeListener {
	final OperationalModeSettings owner;

	ModeChangeListener(OperationalModeSettings owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.updateFieldStates();
	}
}
