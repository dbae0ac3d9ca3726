package nl.gallafen.train.events;

import nl.gallafen.train.model.CarLanes;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.ModelObject;
import nl.gallafen.train.model.ModelProperty;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * No-op StatusListener whose generic change callbacks are routed to the typed ones.
 */
public class StatusListenerAdapter 
	extends StatusListenerBase 
	implements StatusListener {
	public void onStatusStop(ControlledVehicle track) {
	}

	public void onStatusUpdate(ControlledVehicle track) {
	}

	public void onStatusStart(ControlledVehicle track) {
	}

	public void onStatusEnd(ControlledVehicle track) {
	}

	public void onStatusDetail(ControlledVehicle track, CarProperty property, Object value) {
	}

	public void onStatusChange(ControlledVehicle track, StatusChange status) {
	}

	public void onStatusValue(ControlledVehicle track, float diff) {
	}

	public void onStatusFlag(ControlledVehicle track, CarLanes flag) {
	}

	public void onStatusEvent(ControlledVehicle track, InfoKind kind, Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void onPropertyChange(ModelObject source, ModelProperty property,
			Object value) {
		// Throws ClassCastException unless the source is a Vehicle and the property is a
		// CarProperty.
		onStatusDetail((ControlledVehicle) source, (CarProperty) property, value);
	}

	@Override
	public void onChange(ModelObject source) {
		// A plain change is reported as onStatusStop.
		onStatusStop((ControlledVehicle) source);
	}
}
