package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.layout.LocomotiveListener;

/**
 * Carries a factory to handleStart on the event dispatch thread.
 */
class DeferredStartAction implements Runnable {
	final LocomotiveListener blk;
	final TrainActionDispatcher wrapper;


	DeferredStartAction(TrainActionDispatcher wrapper, LocomotiveListener blk) {
		this.wrapper = wrapper;
		this.blk = blk;
	}

	public void run() {
		this.wrapper.handleStart(this.blk);
	}
}
