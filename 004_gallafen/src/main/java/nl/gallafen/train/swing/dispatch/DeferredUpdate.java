package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;

/**
 * Carries a factory and locomotive to handleUpdate on the event dispatch thread.
 */
class DeferredUpdate implements Runnable {
	final LayoutCar loco;
	final LocomotiveListener blk;
	final TrainActionDispatcher wrapper;


	DeferredUpdate(TrainActionDispatcher wrapper, LocomotiveListener blk, LayoutCar loco) {
		this.wrapper = wrapper;
		this.blk = blk;
		this.loco = loco;
	}

	public void run() {
		this.wrapper.handleUpdate(this.blk, this.loco);
	}
}
