/*
 * Runnable that replays a turnout change on the Swing event dispatch thread.
 * TrainActionDispatcher.onTurnoutChanged queues it when called from another thread, and run passes
 * the factory, locomotive and property to handleAction; the changed value is not kept.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;

class DeferredAction implements Runnable {
	final LayoutCar loco;
	final LocomotiveListener factory;
	final LocomotiveProperty property;
	final TrainActionDispatcher wrapper;


	DeferredAction(TrainActionDispatcher wrapper, LocomotiveListener factory, LayoutCar loco, LocomotiveProperty property) {
		this.wrapper = wrapper;
		this.factory = factory;
		this.loco = loco;
		this.property = property;
	}

	public void run() {
		this.wrapper.handleAction(this.factory, this.loco, this.property);
	}
}
