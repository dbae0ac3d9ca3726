/*
 * Runnable that ModelLocoListener.notifyDeselected queues when called off the event dispatch
 * thread; run calls the holder's onDeselected and drops the direction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelDeselected implements Runnable {
	final LayoutCar loco;
	final ModelLocoListener wrapper;


	DeferredModelDeselected(LayoutCar loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onDeselected(this.loco);
	}
}
