package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;
import nl.gallafen.train.events.ChangeListener2;

/**
 * Listener of a lane: besides the generic changes, a lane reports its cars' route, a reserved side
 * and its entity list; each call passes the old value, the current one is read from the lane.
 */
public interface LaneListener extends ChangeListener2 {

	void onSegmentChanged(Turnout lane, Route oldRoute);

	void onSideChanged(Turnout lane, TrackSide side);

	void onEntityChanged(Turnout lane, CarPositionList oldEntities);
}
