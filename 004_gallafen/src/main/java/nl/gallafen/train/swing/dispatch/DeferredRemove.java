package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;

/**
 * Carries a factory and locomotive to handleRemove on the event dispatch thread.
 */
class DeferredRemove implements Runnable {
	final LayoutCar loco;
	final LocomotiveListener blk;
	final TrainActionDispatcher wrapper;


	DeferredRemove(TrainActionDispatcher wrapper, LocomotiveListener blk, LayoutCar loco) {
		this.wrapper = wrapper;
		this.blk = blk;
		this.loco = loco;
	}

	public void run() {
		this.wrapper.handleRemove(this.blk, this.loco);
	}
}
