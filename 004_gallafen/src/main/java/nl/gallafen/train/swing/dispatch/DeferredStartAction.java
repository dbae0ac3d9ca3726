package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LocomotiveFactory;

/**
 * Carries a factory to handleStart on the event dispatch thread.
 */
class DeferredStartAction implements Runnable {
	final LocomotiveFactory blk;
	final TrainActionDispatcher wrapper;


	DeferredStartAction(TrainActionDispatcher wrapper, LocomotiveFactory blk) {
		this.wrapper = wrapper;
		this.blk = blk;
	}

	public void run() {
		this.wrapper.handleStart(this.blk);
	}
}
