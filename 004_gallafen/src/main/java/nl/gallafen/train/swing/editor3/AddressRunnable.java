/*
 * Carries one reported address onto the Swing event thread and hands it to the listener's panel
 * through setAddress.
 */
package nl.gallafen.train.swing.editor3;

class AddressRunnable implements Runnable {

	final int address;

	final AddressListener listener;

	AddressRunnable(AddressListener listener, int address) {
		super();
		this.listener = listener;
		this.address = address;
	}

	public void run() {
		this.listener.owner.setAddress(address);
	}
}
