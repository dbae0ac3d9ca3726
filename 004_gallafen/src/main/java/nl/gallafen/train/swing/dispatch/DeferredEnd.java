/*
 * Runnable that TrainEventDispatcher.dispatchEnd queues when called off the event dispatch thread;
 * run passes the block to handleEnd.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;

class DeferredEnd implements Runnable {
	final LayoutBlock track;
	final TrainEventDispatcher wrapper;


	DeferredEnd(TrainEventDispatcher wrapper, LayoutBlock track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleEnd(this.track);
	}
}
