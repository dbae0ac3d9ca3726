/*
 * Task that TrackElement queues when its enabled flag flips; handle casts the listener it receives
 * to RouteListener2 and reports the block through onRouteAdded.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.ItemTask;

class EnabledChangedEvent extends ItemTask {
	final TrackElement block;

	EnabledChangedEvent(TrackElement block, ImmutableSet set) {
		super(set);
		this.block = block;
	}

	protected void dispatch(RouteListener2 listener) {
		listener.onRouteAdded(block);
	}

	@Override
	protected void handle(Object e) {
		dispatch((RouteListener2) e);
	}
}
