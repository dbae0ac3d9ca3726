package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

/**
 * Carries an item and direction to handleChange on the event dispatch thread.
 */
class DeferredChange implements Runnable {
	final Direction direction;
	final Item track;
	final TrainEventDispatcher wrapper;


	DeferredChange(TrainEventDispatcher wrapper, Item track, Direction direction) {
		this.wrapper = wrapper;
		this.track = track;
		this.direction = direction;
	}

	public void run() {
		this.wrapper.handleChange(this.track, this.direction);
	}
}
