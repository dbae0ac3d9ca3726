/*
 * Turns block callbacks into calls on the one RouteAwareBlock it was built for. It passes on the
 * reported block without filtering it, and the owner decides whether that block is its current
 * one.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

class RouteAwareBlockListener extends TrackAdapter
{

	final RouteAwareBlock owner;

	RouteAwareBlockListener(RouteAwareBlock owner)
	{
		this.owner = owner;
	}

	@Override
	public void onRouteVisited(LayoutBlock c)
	{
		owner.onTrackRemoved(c);
	}

	@Override
	public void onRouteUpdated(LayoutBlock c, PropertyKey2 p, Object ovalue)
	{
		// Changes to any other property key are ignored.
		if(p == PropertyKey2.TYPE || p == PropertyKey2.DIRECTION || p == PropertyKey2.ACTIVE)
		{
			owner.onTrackChanged(c);
		}
	}

	@Override
	public void onRouteChanged(LayoutBlock c, Direction direction)
	{
		owner.onPositionChanged(c, direction);
	}

	@Override
	public void onRouteLocked(LayoutBlock c, LocationReservation reservation)
	{
		// The reservation is dropped, and a lock is handled the same way as a relevant property
		// change.
		owner.onTrackChanged(c);
	}
}
