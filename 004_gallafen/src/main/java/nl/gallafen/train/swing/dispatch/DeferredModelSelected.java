/*
 * Runnable that ModelLocoListener.onLocoDirectionChanged queues when called off the event dispatch
 * thread; run calls the holder's onSelected and drops the direction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelSelected implements Runnable {
	final LayoutCar loco;
	final ModelLocoListener wrapper;


	DeferredModelSelected(LayoutCar loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onSelected(this.loco);
	}
}
