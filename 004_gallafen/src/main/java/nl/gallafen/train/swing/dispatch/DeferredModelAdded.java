package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive to the holder's onAdded on the event dispatch thread.
 */
class DeferredModelAdded implements Runnable {
	final Locomotive loco;
	final ModelLocoListener wrapper;


	DeferredModelAdded(Locomotive loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onAdded(this.loco);
	}
}
