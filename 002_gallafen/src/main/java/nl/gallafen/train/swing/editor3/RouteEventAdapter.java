/*
 * Turns train model callbacks into refresh calls on a LaneRoutePanel, choosing the panel method by
 * event kind. The constructor casts the panel's factory to ThrottleGate for the base handler.
 * Several callbacks cast the vehicle to SpeedDevice or Locomotive. The turnout callbacks act only
 * when the turnout is the same object that the base handler's getState() returns.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WaitingPeriod;

/**
 * Forwards model events to the owning panel to maintain the visuals.
 */
final class
RouteEventAdapter
		extends nl.gallafen.train.swing.listeners.TrainSelectionHandler
{

	final LaneRoutePanel owner;

	public RouteEventAdapter(LaneRoutePanel panel)
	{
		// The panel's factory must be a ThrottleGate, or this cast throws before owner is
		// assigned.
		super((ThrottleGate) panel.getFactory());
		owner = panel;
	}

	@Override
	protected void
	onSectionChanged(ControlledVehicle section)
	{
		owner.updateTrain(section);
	}

	@Override
	protected void
	onTrainChanged(Turnout turnout)
	{
		owner.updateLane(turnout);
	}

	@Override
	protected void
	onSectionDetached(ControlledVehicle section)
	{
		owner.updateLane(section.getTurnout());
	}

	@Override
	protected void
	onSectionUpdated(ControlledVehicle section)
	{
		// This assumes every updated vehicle is a SpeedDevice; any other kind throws
		// ClassCastException.
		owner.updateDevice((SpeedDevice) section);
	}

	@Override
	protected void
	onSectionMoved(ControlledVehicle section)
	{
		owner.updateDeviceState((SpeedDevice) section);
	}

	@Override
	protected void
	onSectionRerouted(ControlledVehicle section)
	{
		owner.refreshRoute(section);
	}

	@Override
	protected void
	onSectionIndexed(ControlledVehicle p, int s)
	{
		owner.updateLocomotive((Locomotive) p, s);
	}

	@Override
	protected void
	onSectionRemoved(ControlledVehicle section)
	{
		// Routes for the removed vehicle's turnout are rebuilt first, and then the whole panel is
		// refreshed.
		owner.updateRoutes(section.getTurnout());
		owner.refresh();
	}

	@Override
	protected void
	onSectionTyped(ControlledVehicle section, CarProperty state)
	{
		owner.onTrainChanged(section, state);
	}

	@Override
	public void
	onSectionState(ControlledVehicle section, InfoKind kind)
	{
		// Any kind other than these three cases does nothing.
		switch (kind) {
			case CONTROL_TYPE:
				//  Falls through to update the route state as well.
				owner.updateInterface(section);

			case ROUTE_STATE:
				owner.updateIcon(section.getTrackState());
				break;

			case ROUTE_INFO:
				owner.updateRouteInfo(section.getStatusMessage());
				break;
		}
	}

	@Override
	protected void
	onTrainRouted(final Turnout turnout,
			final TrackSide side)
	{
		// Both conditions must hold: the turnout must be the one this handler tracks, and its
		// travel state must match the routed side.
		if ((getState() == turnout) && (turnout.getTravelState() == side)) {
			owner.updateRoutes(turnout);
		}
	}

	@Override
	protected void
	onTrainRemoved(final Turnout turnout)
	{
		if (getState() == turnout) {
			final ControlledVehicle model = owner.getTrain();
			// Looks up the waiting period on this turnout for the panel's current vehicle and
			// casts the result to WaitingPeriod.
			owner.updateRouteIcon((WaitingPeriod) turnout.getWaitingPeriods().find(model));
		}
	}

}
