package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive, possibly null, to the holder's onModelChanged on the event dispatch
 * thread.
 */
class DeferredHolderChange implements Runnable {
	final Locomotive loco;
	final ModelHolder wrapper;


	DeferredHolderChange(ModelHolder wrapper, Locomotive loco) {
		this.wrapper = wrapper;
		this.loco = loco;
	}

	public void run() {
		this.wrapper.onModelChanged(this.loco);
	}
}
