/*
 * Copies the profile slider's value into the selected car's address through applyProfile, only
 * while the panel is active. applyProfile ignores a null selection.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ProfileChangeListener implements ChangeListener{
	final CarPanel owner;
	ProfileChangeListener( CarPanel owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent e) {
		if (owner.isActive()) {
			owner.applyProfile(owner.getSelectedCar());
		}
	}
}
