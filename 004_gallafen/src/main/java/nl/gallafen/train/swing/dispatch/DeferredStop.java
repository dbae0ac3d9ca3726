/*
 * Runnable that TrainEventDispatcher.onRouteAdded queues when called off the event dispatch
 * thread; run passes the block to handleStop.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;

class DeferredStop implements Runnable {
	final LayoutBlock track;
	final TrainEventDispatcher wrapper;


	DeferredStop(TrainEventDispatcher wrapper, LayoutBlock track) {
		this.wrapper = wrapper;
		this.track = track;
	}

	public void run() {
		this.wrapper.handleStop(this.track);
	}
}
