/*
 * Runnable that TrainEventDispatcher.onRouteRemoved queues when called off the event dispatch
 * thread; run passes the block to handleStart.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;

class DeferredStart implements Runnable {
	final LayoutBlock track;
	final TrainEventDispatcher wrapper;


	DeferredStart(TrainEventDispatcher wrapper, LayoutBlock track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleStart(this.track);
	}
}
