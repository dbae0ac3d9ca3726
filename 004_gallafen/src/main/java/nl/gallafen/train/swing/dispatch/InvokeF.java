/*
 * Runnable whose run calls onSwitch on its EdtSwitchListener2 owner, passing the controller and
 * block that were stored at construction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;

class InvokeF implements Runnable {
	final EdtSwitchListener2 owner;
	final BlockController controller;
	final LayoutBlock item;


	InvokeF(EdtSwitchListener2 owner, BlockController controller, LayoutBlock item) {
		this.owner = owner;
		this.controller = controller;
		this.item = item;
	}

	public void run() {
		this.owner.onSwitch(this.controller, this.item);
	}
}
