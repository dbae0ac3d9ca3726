/*
 * Forwards address-change events to the owning LocomotivePanel. The update is deferred to the
 * Swing event thread through AddressRunnable.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FunctionListenerAdapter;

class AddressListener extends FunctionListenerAdapter {

	final LocomotivePanel owner;

	AddressListener(LocomotivePanel panel) {
		this.owner = panel;
	}

	@Override
	public void onAddressChanged(final int address) {
		SwingUtilities.invokeLater(new AddressRunnable(this, address));
	}
}
