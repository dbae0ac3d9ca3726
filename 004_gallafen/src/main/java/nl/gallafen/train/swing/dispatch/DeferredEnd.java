package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Item;

/**
 * Carries an item to handleEnd on the event dispatch thread.
 */
class DeferredEnd implements Runnable {
	final Item track;
	final TrainEventDispatcher wrapper;


	DeferredEnd(TrainEventDispatcher wrapper, Item track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleEnd(this.track);
	}
}
