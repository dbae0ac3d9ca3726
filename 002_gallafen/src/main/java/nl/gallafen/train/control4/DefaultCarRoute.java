package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Turnout;

public final class DefaultCarRoute extends CarRoute2 {

	private static final Logger LOGGER = Logger.getLogger(DefaultCarRoute.class.getName());

	private final ReversedAction laneTracker;

	public DefaultCarRoute(final String id, final String name, final boolean client) {
		super(id, name, client);
		// The tracker reports lane heads back to this route through the owner listener, which
		// calls onHead.
		laneTracker = new ReversedAction(new CarRouteOwnerListener(this));
	}

	protected void setAttribute(final CarProperty2 info, final Object value) {
		// Lanes are tracked against the old value before the superclass stores the new one,
		// because getItems() still returns the previous items at this point.
		if (info == CarProperty2.ITEMS) updateLanes((CarRouteItems) value, getItems());
		super.setAttribute(info, value);
	}

	private void updateLanes(final CarRouteItems newLanes, final CarRouteItems oldLanes) {
		final boolean changed = laneTracker.track(newLanes, oldLanes, null);
		if (changed) if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Lanes changed for car route " + getId());
	}

	void onHead(final Turnout leader) {
		final CarRouteItems members = getItems();
		final CarRouteItems trimmed = members.withoutLane(leader);
		// The route is only updated when withoutLane returned a new object, i.e. when the leader
		// was actually one of its lanes.
		if (members != trimmed) setItems(trimmed);
	}

	@Override
	public void destroy() {
		// Clearing the tracker first stops it from calling back into a route that is being
		// destroyed.
		laneTracker.clear();
		super.destroy();
	}

	@Override
	protected void setAttribute(final StateFlags info, final Object value) {
		setAttribute((CarProperty2) info, value);
	}
}
