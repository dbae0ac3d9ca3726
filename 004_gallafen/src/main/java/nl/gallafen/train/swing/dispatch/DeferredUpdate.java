/*
 * Runnable that TrainActionDispatcher.onTurnoutSet queues when called off the event dispatch
 * thread; run passes the factory and locomotive to handleUpdate on that thread.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;

class DeferredUpdate implements Runnable {
	final LayoutCar loco;
	final LocomotiveListener factory;
	final TrainActionDispatcher wrapper;


	DeferredUpdate(TrainActionDispatcher wrapper, LocomotiveListener factory, LayoutCar loco) {
		this.wrapper = wrapper;
		this.factory = factory;
		this.loco = loco;
	}

	public void run() {
		this.wrapper.handleUpdate(this.factory, this.loco);
	}
}
