/*
 * Runnable that ModelLocoListener.onLocoSpeedChanged queues when called off the event dispatch
 * thread; run calls the holder's onUpdated and drops the speed.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelUpdated implements Runnable {
	final LayoutCar loco;
	final ModelLocoListener wrapper;


	DeferredModelUpdated(LayoutCar loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onUpdated(this.loco);
	}
}
