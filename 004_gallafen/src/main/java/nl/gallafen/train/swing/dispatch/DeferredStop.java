package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Item;

/**
 * Carries an item to handleStop on the event dispatch thread.
 */
class DeferredStop implements Runnable {
	final Item track;
	final TrainEventDispatcher wrapper;


	DeferredStop(TrainEventDispatcher wrapper, Item track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleStop(this.track);
	}
}
