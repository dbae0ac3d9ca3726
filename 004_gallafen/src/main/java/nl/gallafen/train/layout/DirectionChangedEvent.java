/*
 * Task that TrackElement.queueDirectionChanged builds when the signal aspect on one side changes;
 * handle casts the listener it receives to RouteListener2 and calls onRouteChanged with the block
 * and the affected Direction.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ItemTask;

class DirectionChangedEvent extends ItemTask {
	final Direction direction;
	final TrackElement block;

	DirectionChangedEvent(TrackElement block, ImmutableSet set, Direction direction) {
		super(set);
		this.block = block;
		this.direction = direction;
	}

	protected void dispatch(RouteListener2 listener) {
		listener.onRouteChanged(block, direction);
	}

	@Override
	protected void handle(Object e) {
		dispatch((RouteListener2) e);
	}
}
