package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;

/**
 * Adapter for reacting to schedule events on the Swing Event Dispatch Thread.
 */
public abstract class SwingBlockListener implements ScheduleListener {

	/**
	 * Schedule start and end map to block entered and left, and reset maps to block changed; each
	 * runs inline on the EDT or is queued.
	 */
	@Override
	public void onScheduleStart(RouteFactory element, SwitchingRoute schedule) {
		if (SwingUtilities.isEventDispatchThread())
			onBlockEntered(element, schedule);
		else
			SwingUtilities.invokeLater(() -> onBlockEntered(element, schedule));
	}

	@Override
	public void onScheduleEnd(RouteFactory element, SwitchingRoute schedule) {
		if (SwingUtilities.isEventDispatchThread())
			onBlockLeft(element, schedule);
		else
			SwingUtilities.invokeLater(() -> onBlockLeft(element, schedule));
	}

	@Override
	public void onScheduleReset(RouteFactory element) {
		if (SwingUtilities.isEventDispatchThread())
			onBlockChanged(element);
		else
			SwingUtilities.invokeLater(() -> onBlockChanged(element));
	}

	/**
	 * The value argument is dropped before reaching onBlockEvent.
	 */
	@Override
	public void onScheduleEvent(RouteFactory element, SwitchingRoute schedule, RouteProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onBlockEvent(element, schedule, property);
		else
			SwingUtilities.invokeLater(() -> onBlockEvent(element, schedule, property));
	}

	protected abstract void onBlockEntered(RouteFactory element, SwitchingRoute schedule);

	protected abstract void onBlockLeft(RouteFactory element, SwitchingRoute schedule);

	protected abstract void onBlockChanged(RouteFactory element);

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onBlockEvent(RouteFactory element, SwitchingRoute schedule, RouteProperty property);

}
