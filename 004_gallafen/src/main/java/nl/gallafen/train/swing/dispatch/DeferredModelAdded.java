/*
 * Runnable that ModelLocoListener.onLocoReleased queues when called off the event dispatch thread;
 * run calls the holder's onAdded with the locomotive.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelAdded implements Runnable {
	final LayoutCar loco;
	final ModelLocoListener wrapper;


	DeferredModelAdded(LayoutCar loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onAdded(this.loco);
	}
}
