/*
 * Runnable that ModelLocoListener.onLocoAssigned queues only when the speed tracker returns true,
 * so that the holder's onRemoved runs on the event dispatch thread.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelRemoved implements Runnable {
	final LayoutCar loco;
	final ModelLocoListener wrapper;


	DeferredModelRemoved(LayoutCar loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onRemoved(this.loco);
	}
}
