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

	protected void onValueChanged(final CarProperty2 info, final Object value) {
		// Runs after the store took the new value: value is the previous items, and getItems()
		// already returns the new ones.
		if (info == CarProperty2.ITEMS) updateLanes(getItems(), (CarRouteItems) value);
		super.onValueChanged(info, value);
	}

	private void updateLanes(final CarRouteItems newLanes, final CarRouteItems oldLanes) {
		final boolean changed = laneTracker.setNodes(newLanes, null);
		if (changed) if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Lanes changed for car route " + getName());
	}

	void onHead(final Turnout leader) {
		final CarRouteItems members = getItems();
		final CarRouteItems trimmed = members.withoutLane(leader);
		// The route is only updated when withoutLane returned a new object, i.e. when the leader
		// was actually one of its lanes.
		if (members != trimmed) setItems(trimmed);
	}

	@Override
	public void dispose() {
		// Clearing the tracker first stops it from calling back into a route that is being
		// disposed.
		laneTracker.clearListeners();
		super.dispose();
	}

	@Override
	protected void onValueChanged(final StateFlags info, final Object value) {
		onValueChanged((CarProperty2) info, value);
	}
}
