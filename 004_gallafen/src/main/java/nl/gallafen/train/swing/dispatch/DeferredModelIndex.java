/*
 * Runnable that ModelLocoListener.onLocoFunctionChanged queues when called off the event dispatch
 * thread; run passes the locomotive and the function number f to the holder's onIndexChanged.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredModelIndex implements Runnable {
	final LayoutCar loco;
	final int f;
	final ModelLocoListener wrapper;


	DeferredModelIndex(LayoutCar loco, int f, ModelLocoListener wrapper) {
		this.loco = loco;
		this.f = f;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onIndexChanged(this.loco, this.f);
	}
}
