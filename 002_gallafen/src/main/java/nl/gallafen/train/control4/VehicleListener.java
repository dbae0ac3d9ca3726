/*
 * Routes events from the consist's decoder locomotives into TrainImpl. Property changes go to the
 * same per-kind handlers that wagons use. Count changes become speed updates, level changes drive
 * decoupling, direction changes re-derive the train location, and track speed is copied to the
 * train. Entering track moves the routing position only for the lead locomotive. Open and disposal
 * events remove the locomotive from the consist.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.measure.Gauge;

class VehicleListener extends LightAdapter {
	final TrainImpl train;

	VehicleListener(TrainImpl vehicle) {
		this.train = vehicle;
	}


	@Override
	public void onLightDetail(DecoderLocomotive light, Attribute property, Object param) {
		switch (property) {
			case NAME:
				train.onStationChanged(light, (String) param);
				break;
				
			case DESCRIPTION:
				train.onStationCodeChanged(light, (String) param);
				break;
				
			case GAUGE:
				train.onGaugeChanged(light, (Gauge) param);
				break;
				
			case CABIN:
				train.onCabinChanged((WagonDetails) light);
				break;
				
			case FEEDBACK_OFFSETS:
				train.onFeedbackOffsetsChanged((WagonDetails) light);
				break;
	
			case LENGTH:
				train.onLengthChanged(light);
				break;
				
			case SPEED_INFO:
			// Both speed-info kinds share the SPEED_LIMIT path, so each one triggers a full limit
			// recompute for the consist.
			case SPEED_INFO_BACKWARDS:
			case SPEED_LIMIT:
				train.onSpeedLimitChanged(light);
				break;
				
			case PERMISSIONS:
				train.onPermissionsChanged(light);
				break;

			case ACTIVE:
				train.onActiveChanged(light);
				break;

			default:
		}
	}	
	
	@Override
	public void onTrackSpeed(DecoderLocomotive loco, float speed) {
		train.onRollingStockUpdated(loco);
	}

	@Override
	public void onCount(Locomotive lo, int delta) {
		onVehicleIntChanged((DecoderLocomotive) lo, delta);
	}
	
	@Override
	public void onChange(Locomotive vehicle, Direction2 delta) {

		onVehicleDirectionChanged((DecoderLocomotive) vehicle, delta);
	}
	
	@Override
	public void onLevel(Locomotive vehicle, int delta) {

		onVehicleCabinChanged((DecoderLocomotive) vehicle, delta);
	}
	
	public void onVehicleIntChanged(DecoderLocomotive loco, int delta) {
		// delta is the change in speed steps; onSpeedChanged ignores the event unless loco is the
		// lead locomotive.
		train.onSpeedChanged(loco, delta);
	}

	public void onVehicleDirectionChanged(DecoderLocomotive loco, Direction2 d) {
		train.applyPosition(train.getTimetable().getLocomotiveEntry(loco));
	}

	@Override
	public void onTrackEnter(DecoderLocomotive vehicle) {
		Consist currentConsist = train.getTimetable();
		// Only the lead locomotive's timing sets where the routing scheduler places the train.
		if (currentConsist.getLeadLocomotive() == vehicle) {
			train.getRouting().setPosition(vehicle.getTiming().getPosition());
		}
	}
	
	public void onVehicleCabinChanged(DecoderLocomotive loco, int delta) {
		// delta is used as the old cabin index; a negative value scans all decouple channels.
		train.handleDecoupling((WagonDetails) loco, delta);
	}

	@Override
	public void onLightOpen(DecoderLocomotive vehicle) {
		train.updateVehicle(vehicle);
	}

	@Override
	public void valueChanged(Configurable item, StateFlags property, Object param) {
		onLightDetail((DecoderLocomotive) item, (Attribute) property, param);
	}

	@Override
	public void disposed(Configurable item) {
		onLightOpen((DecoderLocomotive) item);
	}
}
