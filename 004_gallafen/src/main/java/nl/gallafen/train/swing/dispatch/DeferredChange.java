/*
 * Runnable that TrainEventDispatcher.onRouteChanged queues when called off the event dispatch
 * thread; run hands the stored block and direction to handleChange.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;

class DeferredChange implements Runnable {
	final Direction direction;
	final LayoutBlock track;
	final TrainEventDispatcher wrapper;


	DeferredChange(TrainEventDispatcher wrapper, LayoutBlock track, Direction direction) {
		this.wrapper = wrapper;
		this.track = track;
		this.direction = direction;
	}

	public void run() {
		this.wrapper.handleChange(this.track, this.direction);
	}
}
