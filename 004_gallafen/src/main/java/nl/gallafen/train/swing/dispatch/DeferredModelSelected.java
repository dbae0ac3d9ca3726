package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive to the holder's onSelected on the event dispatch thread.
 */
class DeferredModelSelected implements Runnable {
	final Locomotive loco;
	final ModelLocoListener wrapper;


	DeferredModelSelected(Locomotive loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onSelected(this.loco);
	}
}
