/*
 * Forwards both clock callbacks, a time change and a run toggle, to the controller, which resends
 * the full time and rate each time.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;

import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.util.Weekday;

class ClockListener implements ViewportListener {

	final AccessoryController controller;

	ClockListener(final AccessoryController controller) {
		this.controller = controller;
	}

	@Override
	public void onViewportResize(final Weekday day, final int hour, final int minute) {
		this.notifyController();
	}

	@Override
	public void onViewportToggle(final boolean state) {
		this.notifyController();
	}

	private void notifyController() {
		try {
			this.controller.sendClockTime();
		} catch (final Exception e) {
			// sending may throw an undeclared IOException
			if (!(e instanceof IOException)) {
				throw e;
			}
			this.controller.handleError((IOException) e);
		}
	}
}
