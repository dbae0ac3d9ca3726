/*
 * Runnable whose run calls onRelease on its EdtSwitchListener2 owner, passing the controller and
 * block that were stored at construction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;

class InvokeD implements Runnable {
	final EdtSwitchListener2 owner;
	final BlockController controller;
	final LayoutBlock item;


	InvokeD(EdtSwitchListener2 owner, BlockController controller, LayoutBlock item) {
		this.owner = owner;
		this.controller = controller;
		this.item = item;
	}

	public void run() {
		this.owner.onRelease(this.controller, this.item);
	}
}
