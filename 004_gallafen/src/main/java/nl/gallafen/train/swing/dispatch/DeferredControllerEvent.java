/*
 * Runnable that TrainControllerBase.onTrainEvent queues when called off the event dispatch thread;
 * run passes the stored registry to handleTrainEvent.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.TrainRegistry;

class DeferredControllerEvent implements Runnable {
	final TrainRegistry registry;
	final TrainControllerBase owner;


	DeferredControllerEvent(TrainControllerBase owner, TrainRegistry registry) {
		this.owner = owner;
		this.registry = registry;
	}

	public void run() {
		this.owner.handleTrainEvent(this.registry);
	}
}
