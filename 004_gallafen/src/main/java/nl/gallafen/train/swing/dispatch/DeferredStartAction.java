/*
 * Runnable that TrainActionDispatcher.onTurnoutCreated queues when called off the event dispatch
 * thread; run passes only the factory to handleStart, with no locomotive.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.layout.LocomotiveListener;

class DeferredStartAction implements Runnable {
	final LocomotiveListener factory;
	final TrainActionDispatcher wrapper;


	DeferredStartAction(TrainActionDispatcher wrapper, LocomotiveListener factory) {
		this.wrapper = wrapper;
		this.factory = factory;
	}

	public void run() {
		this.wrapper.handleStart(this.factory);
	}
}
