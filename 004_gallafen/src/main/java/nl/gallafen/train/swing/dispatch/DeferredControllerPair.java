/*
 * Runnable that TrainControllerBase.onStateChange queues when called off the event dispatch
 * thread; run passes the stored connection and change to the owner's handlePair.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;

class DeferredControllerPair implements Runnable {
	final Connection2 pair;
	final InterfaceChange mode;
	final TrainControllerBase owner;


	DeferredControllerPair(TrainControllerBase owner, Connection2 pair, InterfaceChange mode) {
		this.owner = owner;
		this.pair = pair;
		this.mode = mode;
	}

	public void run() {
		this.owner.handlePair(this.pair, this.mode);
	}
}
