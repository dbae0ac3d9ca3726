/*
 * Runnable that TrainEventDispatcher.onRouteLocked queues when called off the event dispatch
 * thread; run passes the block and the reservation to handleInfo.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;

class DeferredInfo implements Runnable {
	final LocationReservation info;
	final LayoutBlock track;
	final TrainEventDispatcher wrapper;


	DeferredInfo(TrainEventDispatcher wrapper, LayoutBlock track, LocationReservation info) {
		this.wrapper = wrapper;
		this.track = track;
		this.info = info;
	}

	public void run() {
		this.wrapper.handleInfo(this.track, this.info);
	}
}
