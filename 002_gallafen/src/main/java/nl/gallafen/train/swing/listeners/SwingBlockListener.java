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
	 * Schedule start and end map to route added and removed, and reset maps to routes changed; each
	 * runs inline on the EDT or is queued.
	 */
	@Override
	public void onScheduleStart(RouteFactory element, SwitchingRoute schedule) {
		if (SwingUtilities.isEventDispatchThread())
			onRouteAdded(element, schedule);
		else
			SwingUtilities.invokeLater(() -> onRouteAdded(element, schedule));
	}

	@Override
	public void onScheduleEnd(RouteFactory element, SwitchingRoute schedule) {
		if (SwingUtilities.isEventDispatchThread())
			onRouteRemoved(element, schedule);
		else
			SwingUtilities.invokeLater(() -> onRouteRemoved(element, schedule));
	}

	@Override
	public void onScheduleReset(RouteFactory element) {
		if (SwingUtilities.isEventDispatchThread())
			onRoutesChanged(element);
		else
			SwingUtilities.invokeLater(() -> onRoutesChanged(element));
	}

	/**
	 * The value argument is dropped before reaching onRouteChanged.
	 */
	@Override
	public void onScheduleEvent(RouteFactory element, SwitchingRoute schedule, RouteProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onRouteChanged(element, schedule, property);
		else
			SwingUtilities.invokeLater(() -> onRouteChanged(element, schedule, property));
	}

	protected abstract void onRouteAdded(RouteFactory element, SwitchingRoute schedule);

	protected abstract void onRouteRemoved(RouteFactory element, SwitchingRoute schedule);

	protected abstract void onRoutesChanged(RouteFactory element);

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onRouteChanged(RouteFactory element, SwitchingRoute schedule, RouteProperty property);

}
