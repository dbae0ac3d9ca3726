package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.util.ResourceItem;

/**
 * No-op JunctionObserver for a TrainVehicle whose generic callbacks are routed to the typed ones.
 */
public class TrackSegmentAdapter implements JunctionObserver {
	public void syncWagonState(TrainVehicle source, int count) {
	}

	public void syncWagonValue(TrainVehicle source, Direction2 direction) {
	}

	/**
	 * A negative index stands for the whole function group.
	 */
	public void syncWagonAddress(TrainVehicle source, int level) {
	}

	public void onCount(TrainVehicle source, int count) {
		syncWagonState(source, count);
	}

	public void onChange(TrainVehicle source, Direction2 direction) {
		syncWagonValue(source, direction);
	}

	public void onLevel(TrainVehicle source, int level) {
		syncWagonAddress(source, level);
	}

	public void onRange(TrainVehicle source, int min, int max) {
	}

	public void onSegmentDetail(TrainVehicle source, WagonProperty property, Object value) {
	}

	public void onSegment(TrainVehicle source) {
	}

	// Generic callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// source is a TrainVehicle (and the key a WagonProperty).
	public void onItemChanged(ResourceItem item, StateFlags property, Object value) {
		onSegmentDetail((TrainVehicle) item, (WagonProperty) property, value);
	}

	public void onItemRemoved(ResourceItem item) {
		onSegment((TrainVehicle) item);
	}

	@Override
	public void onCount(Locomotive source, int count) {
		onCount((TrainVehicle) source, count);
	}

	@Override
	public void onChange(Locomotive source, Direction2 direction) {
		onChange((TrainVehicle) source, direction);
	}

	@Override
	public void onLevel(Locomotive source, int level) {
		onLevel((TrainVehicle) source, level);
	}

	@Override
	public void onRange(Locomotive source, int min, int max) {
		onRange((TrainVehicle) source, min, max);
	}

	@Override
	public void onOpen(Locomotive source) {
		onSegment((TrainVehicle) source);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onItemChanged(source, key, value);
	}

	@Override
	public void disposed(Configurable source) {
		onItemRemoved(source);
	}
}
