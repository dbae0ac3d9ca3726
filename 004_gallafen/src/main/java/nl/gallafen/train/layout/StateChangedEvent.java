/*
 * Task that TrackElement.canSetSideInfo queues after its reservation changes; handle casts the
 * listener it receives to RouteListener2 and calls onRouteLocked with the block and the stored
 * reservation, which that caller fills with the previous state rather than the new one.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.LocationReservation;

class StateChangedEvent extends ItemTask {
	final LocationReservation state;
	final TrackElement block;

	StateChangedEvent(TrackElement block, ImmutableSet set, LocationReservation state) {
		super(set);
		this.block = block;
		this.state = state;
	}

	protected void dispatch(RouteListener2 listener) {
		listener.onRouteLocked(block, state);
	}

	@Override
	protected void handle(Object e) {
		dispatch((RouteListener2) e);
	}
}
