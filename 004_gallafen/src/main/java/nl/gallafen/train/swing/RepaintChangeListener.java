/*
 * Change listener on the quantity formatter that calls the panel's refresh, updating the menu and
 * repainting in relative mode.
 */
package nl.gallafen.train.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepaintChangeListener implements ChangeListener {
	final AddressPanel panel;

	RepaintChangeListener(AddressPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		panel.refresh();
	}
}
