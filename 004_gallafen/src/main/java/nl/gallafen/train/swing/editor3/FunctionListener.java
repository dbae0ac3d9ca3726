/*
 * Forwards address-change events to LocomotivePanel as function-address updates. The update is
 * deferred to the Swing event thread through FunctionRunnable.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FunctionListenerAdapter;

class FunctionListener extends FunctionListenerAdapter {

	final LocomotivePanel owner;

	FunctionListener(LocomotivePanel panel) {
		this.owner = panel;
	}

	@Override
	public void onAddressChanged(final int address) {
		SwingUtilities.invokeLater(new FunctionRunnable(this, address));
	}
}
