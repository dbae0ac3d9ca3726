/*
 * Runnable that holds a controller, a block and a key in final fields set at construction; run
 * calls onSetting on its EdtSwitchListener2 owner with exactly those values.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

class InvokeA implements Runnable {
	final EdtSwitchListener2 owner;
	final BlockController controller;
	final LayoutBlock item;
	final PropertyKey2 key;


	InvokeA(EdtSwitchListener2 owner, BlockController controller, LayoutBlock item, PropertyKey2 key) {
		this.owner = owner;
		this.controller = controller;
		this.item = item;
		this.key = key;
	}

	public void run() {
		this.owner.onSetting(this.controller, this.item, this.key);
	}
}
