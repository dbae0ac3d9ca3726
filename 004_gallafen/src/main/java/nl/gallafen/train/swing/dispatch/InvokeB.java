/*
 * Runnable whose run calls onClose on its EdtSwitchListener2 owner, passing the controller stored
 * at construction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;

class InvokeB implements Runnable {
	final EdtSwitchListener2 owner;
	final BlockController controller;


	InvokeB(EdtSwitchListener2 owner, BlockController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	public void run() {
		this.owner.onClose(this.controller);
	}
}
