/*
 * Runnable that TrainEventDispatcher.onRouteUpdated, and through it onEventWith, queues when
 * called off the event dispatch thread; run passes the block, key and value to handleEvent.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

class DeferredEvent implements Runnable {
	final LayoutBlock track;
	final PropertyKey2 key;
	final TrainEventDispatcher wrapper;
	final Object value;


	DeferredEvent(TrainEventDispatcher wrapper, LayoutBlock track, PropertyKey2 key, Object value) {
		this.wrapper = wrapper;
		this.track = track;
		this.key = key;
		this.value = value;
	}

	public void run() {
		this.wrapper.handleEvent(this.track, this.key, this.value);
	}
}
