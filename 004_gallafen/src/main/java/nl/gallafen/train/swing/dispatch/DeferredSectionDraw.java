package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SensorSlots;

/**
 * Carries slots and an index to handleStopped on the event dispatch thread.
 */
class DeferredSectionDraw implements Runnable {
	final int index;
	final EdtDispatchIntBase wrapper;
	final SensorSlots slots;


	DeferredSectionDraw(EdtDispatchIntBase wrapper, SensorSlots slots, int index) {
		this.wrapper = wrapper;
		this.slots = slots;
		this.index = index;
	}

	public void run() {
		this.wrapper.handleStopped(this.slots, this.index);
	}
}
