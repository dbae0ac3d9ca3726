package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ItemListener3;
import nl.gallafen.train.model.SpeedClock;

/**
 * Adapter that forwards ItemListener3 callbacks to the Swing Event Dispatch
 * Thread.
 *
 * Implementing subclasses perform UI updates in handleEvent. The adapter calls
 * that method on the EDT.
 */
public abstract class SwingSpeedClockListener implements ItemListener3 {

	/**
	 * Runs inline on the EDT, otherwise queues one handleEvent per notification; notifications are
	 * not merged.
	 */
	@Override
	public void onItem(final SpeedClock clock) {
		if (SwingUtilities.isEventDispatchThread())
			handleEvent(clock);
		else
			SwingUtilities.invokeLater(() -> handleEvent(clock));
	}

	protected abstract void handleEvent(SpeedClock clock);

}
