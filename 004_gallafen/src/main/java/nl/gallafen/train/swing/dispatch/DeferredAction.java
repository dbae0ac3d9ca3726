package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;

/**
 * Carries a factory, locomotive and property to handleAction on the event dispatch thread; no
 * value is carried.
 */
class DeferredAction implements Runnable {
	final LayoutCar loco;
	final LocomotiveListener blk;
	final LocomotiveProperty set;
	final TrainActionDispatcher wrapper;


	DeferredAction(TrainActionDispatcher wrapper, LocomotiveListener blk, LayoutCar loco, LocomotiveProperty set) {
		this.wrapper = wrapper;
		this.blk = blk;
		this.loco = loco;
		this.set = set;
	}

	public void run() {
		this.wrapper.handleAction(this.blk, this.loco, this.set);
	}
}
