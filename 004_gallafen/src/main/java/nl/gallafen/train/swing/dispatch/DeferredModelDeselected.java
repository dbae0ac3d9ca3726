package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;

/**
 * Carries a locomotive to the holder's onDeselected on the event dispatch thread.
 */
class DeferredModelDeselected implements Runnable {
	final Locomotive loco;
	final ModelLocoListener wrapper;


	DeferredModelDeselected(Locomotive loco, ModelLocoListener wrapper) {
		this.loco = loco;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onDeselected(this.loco);
	}
}
