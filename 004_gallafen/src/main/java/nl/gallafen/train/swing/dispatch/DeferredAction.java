package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveProperty;

/**
 * Carries a factory, locomotive and property to handleAction on the event dispatch thread; no
 * value is carried.
 */
class DeferredAction implements Runnable {
	final Locomotive loco;
	final LocomotiveFactory blk;
	final LocomotiveProperty set;
	final TrainActionDispatcher wrapper;


	DeferredAction(TrainActionDispatcher wrapper, LocomotiveFactory blk, Locomotive loco, LocomotiveProperty set) {
		this.wrapper = wrapper;
		this.blk = blk;
		this.loco = loco;
		this.set = set;
	}

	public void run() {
		this.wrapper.handleAction(this.blk, this.loco, this.set);
	}
}
