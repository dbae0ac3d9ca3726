/*
 * Forwards each clock state event received through the Swing listener base class to the owning
 * panel, which then redraws its time label.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.swing.listeners.SwingSpeedClockListener;

/**
 * Update the clock display.
 * @see SwingSpeedClockListener
 */
class ClockListener extends SwingSpeedClockListener {

	final ClockPanel owner;

	ClockListener(final ClockPanel owner) {
		this.owner = owner;
	}

	@Override
	protected void handleEvent(final SpeedClock clock) {
		owner.updateClock(clock);
	}
}
