package nl.gallafen.train.events;

import nl.gallafen.train.control4.Route;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ResourceItem;

/**
 * No-op LaneListener; a disposed lane is reported through onHead, a changed lane property
 * through onHeadDetail, an added item through onItemAdded.
 */
public class HeadAdapter<T extends Turnout> 
	implements LaneListener {
	public void onHead(T lane) {
	}

	@Override
	public void onSegmentChanged(Turnout lane, Route oldRoute) {
	}

	@Override
	public void onSideChanged(Turnout lane, TrackSide side) {
	}

	@Override
	public void onEntityChanged(Turnout lane, CarPositionList oldEntities) {
	}

	public void onHeadDetail(Turnout lane, LaneProperty property, Object value) {
	}

	public void onItemAdded(ResourceItem item) {
	}

	// Throws ClassCastException unless the source is a Turnout and the key a LaneProperty.
	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onHeadDetail((Turnout) source, (LaneProperty) key, value);
	}

	// Throws ClassCastException unless the source is a Turnout.
	@Override
	public void disposed(Configurable source) {
		onHead((T) source);
	}
}
