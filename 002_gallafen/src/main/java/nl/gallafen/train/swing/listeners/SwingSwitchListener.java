package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SpeedListenerAdapter;
import nl.gallafen.train.model.TimeSettings;

/**
 * Adapter that forwards SpeedListenerAdapter callbacks to the Swing Event
 * Dispatch Thread.
 *
 * Concrete subclasses implement the protected handler and perform UI updates
 * there.
 */
public abstract class SwingSwitchListener extends SpeedListenerAdapter {

	/**
	 * The time is captured when the change is reported; queued changes are delivered one by one in
	 * posting order.
	 */
	@Override
	public void onSpeedStep(TimeSettings settings, int time) {
		if (SwingUtilities.isEventDispatchThread())
			onTimeChanged(settings, time);
		else
			SwingUtilities.invokeLater(() -> onTimeChanged(settings, time));
	}

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onTimeChanged(TimeSettings settings, int time);

}
