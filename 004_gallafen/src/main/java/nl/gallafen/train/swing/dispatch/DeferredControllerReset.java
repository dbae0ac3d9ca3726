/*
 * Runnable that TrainControllerBase.onUpdate queues when called off the event dispatch thread, so
 * that reset runs there.
 */
package nl.gallafen.train.swing.dispatch;

class DeferredControllerReset implements Runnable {
	final TrainControllerBase owner;


	DeferredControllerReset(TrainControllerBase owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.reset();
	}
}
