/*
 * Makes the car picked in the labelled car combo the panel's selected car. Picks are ignored while
 * the panel is not active.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CarSelectionListener implements ChangeListener {
	final CarPanel owner;
	CarSelectionListener( CarPanel owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent e) {
		if (owner.isActive()) {
			owner.setSelectedCar(owner.getSelectedCarItem());
		}
	}
}
