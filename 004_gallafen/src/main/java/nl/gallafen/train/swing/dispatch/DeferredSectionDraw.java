package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SensorSlots;

/**
 * Carries slots and a count to handleStopped on the event dispatch thread.
 */
class DeferredSectionDraw implements Runnable {
	final int n;
	final EdtDispatchIntBase wrapper;
	final SensorSlots slots;


	DeferredSectionDraw(EdtDispatchIntBase wrapper, SensorSlots slots, int n) {
		this.wrapper = wrapper;
		this.slots = slots;
		this.n = n;
	}

	public void run() {
		this.wrapper.handleStopped(this.slots, this.n);
	}
}
