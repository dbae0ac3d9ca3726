package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive to the holder's onRemoved on the event dispatch thread.
 */
class DeferredModelRemoved implements Runnable {
	final Locomotive loco;
	final ModelLocoListener wrapper;


	DeferredModelRemoved(Locomotive loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onRemoved(this.loco);
	}
}
