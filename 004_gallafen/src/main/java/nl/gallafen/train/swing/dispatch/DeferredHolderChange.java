/*
 * Runnable that ModelHolder.fireModelChanged queues off the event dispatch thread; run delivers
 * the locomotive given at queue time, which may be null, to onModelChanged.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;

class DeferredHolderChange implements Runnable {
	final LayoutCar loco;
	final ModelHolder wrapper;


	DeferredHolderChange(ModelHolder wrapper, LayoutCar loco) {
		this.wrapper = wrapper;
		this.loco = loco;
	}

	public void run() {
		this.wrapper.onModelChanged(this.loco);
	}
}
