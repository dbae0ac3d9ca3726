package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive to the holder's onUpdated on the event dispatch thread.
 */
class DeferredModelUpdated implements Runnable {
	final Locomotive loco;
	final ModelLocoListener wrapper;


	DeferredModelUpdated(Locomotive loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onUpdated(this.loco);
	}
}
