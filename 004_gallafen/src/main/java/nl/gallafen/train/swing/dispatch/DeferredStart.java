package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Item;

/**
 * Carries an item to handleStart on the event dispatch thread.
 */
class DeferredStart implements Runnable {
	final Item track;
	final TrainEventDispatcher wrapper;


	DeferredStart(TrainEventDispatcher wrapper, Item track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleStart(this.track);
	}
}
