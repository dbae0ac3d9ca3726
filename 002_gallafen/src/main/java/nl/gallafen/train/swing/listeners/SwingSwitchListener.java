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
	 * Position is captured when the step is reported; queued steps are delivered one by one in
	 * posting order.
	 */
	@Override
	public void onSpeedStep(TimeSettings settings, int position) {
		if (SwingUtilities.isEventDispatchThread())
			onSwitchPositionChanged(settings, position);
		else
			SwingUtilities.invokeLater(() -> onSwitchPositionChanged(settings, position));
	}

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onSwitchPositionChanged(TimeSettings settings, int position);

}
