/*
 * Turns change events from the consist's wagons (TrainVehicle) into TrainImpl updates. Property
 * changes are dispatched by kind to the matching train handler. Count changes drive decoupling,
 * and direction changes re-derive the train location from that wagon's consist entry. A removed
 * wagon is dropped from the consist, and generic item callbacks cast their arguments and reuse the
 * typed handlers.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrackSegmentAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.measure.Gauge;

class EngineListener extends TrackSegmentAdapter {
	final TrainImpl train;

	EngineListener(TrainImpl engine) {
		this.train = engine;
	}

	@Override
	public void onSegmentDetail(TrainVehicle engine, WagonProperty property, Object param) {
		switch (property) {
			case NAME:
				// The train takes the wagon's new name only when its own name equals param and no
				// registered train already uses the new name.
				train.onStationChanged(engine, (String) param);
				break;
				
			case DESCRIPTION:
				train.onStationCodeChanged(engine, (String) param);
				break;

			case GAUGE:
				train.onGaugeChanged(engine, (Gauge) param);
				break;

			case CABIN:
				train.onCabinChanged((WagonDetails) engine);
				break;
				
			case FEEDBACK_OFFSETS:
				train.onFeedbackOffsetsChanged(engine);
				break;
				
			case LENGTH:
				train.onLengthChanged(engine);
				break;
				
			case SPEED_LIMIT:
				train.onSpeedLimitChanged(engine);
				break;

			case PERMISSIONS:
				train.onPermissionsChanged(engine);
				break;
			
			case ACTIVE:
				// ACTIVE reruns every consist-derived recompute and may deactivate the train if no
				// vehicle entry remains.
				train.onActiveChanged(engine);
				break;

			default:
		}
	}

	@Override
	public void onSegment(TrainVehicle engine) {
		train.updateEngine(engine);
	}
	
	
	@Override
	public void onCount(Locomotive vehicle, int delta) {
		onEngineIntChanged((TrainVehicle) vehicle, delta);
	}

	public void onEngineIntChanged(TrainVehicle engine, int delta) {
		// delta is used as the old cabin index; a negative value makes every decouple channel of
		// the wagon be checked.
		train.handleDecoupling(engine, delta);
	}
	
	@Override
	public void onChange(Locomotive vehicle, Direction2 delta) {
		onEngineDirectionChanged((TrainVehicle) vehicle, delta);
	}

	@Override
	public void onItemRemoved(ResourceItem item) {
		onSegment((TrainVehicle) item);
	}

	public void onEngineDirectionChanged(TrainVehicle engine, Direction2 d) {
		train.applyPosition(train.getTimetable().getWagonEntry(engine));
	}
	
	@Override
	public void onItemChanged(ResourceItem item, StateFlags property, Object param) {
		onSegmentDetail((TrainVehicle) item, (WagonProperty) property, param);
	}
}
