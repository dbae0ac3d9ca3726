/*
 * Task that TrackElement.isCompatibleWith queues when the stored LocoWaitPeriod changes; handle
 * casts the listener it receives to RouteListener2 and reports the block through onRouteRemoved.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.ItemTask;

class OwnerChangedEvent extends ItemTask {
	final TrackElement block;

	OwnerChangedEvent(TrackElement block, ImmutableSet set) {
		super(set);
		this.block = block;
	}

	protected void dispatch(RouteListener2 listener) {
		listener.onRouteRemoved(block);
	}

	@Override
	protected void handle(Object e) {
		dispatch((RouteListener2) e);
	}
}
