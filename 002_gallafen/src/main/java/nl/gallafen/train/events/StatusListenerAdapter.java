package nl.gallafen.train.events;

import nl.gallafen.train.model.CarLanes;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.ModelObject;
import nl.gallafen.train.model.ModelProperty;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.Vehicle;

/**
 * No-op StatusListener whose generic change callbacks are routed to the typed ones.
 */
public class StatusListenerAdapter 
	extends StatusListenerBase 
	implements StatusListener {
	public void onStatusStop(Vehicle track) {
	}

	public void onStatusUpdate(Vehicle track) {
	}

	public void onStatusStart(Vehicle track) {
	}

	public void onStatusEnd(Vehicle track) {
	}

	public void onStatusDetail(Vehicle track, CarProperty property, Object value) {
	}

	public void onStatusChange(Vehicle track, StatusChange status) {
	}

	public void onStatusValue(Vehicle track, float diff) {
	}

	public void onStatusFlag(Vehicle track, CarLanes flag) {
	}

	public void onStatusEvent(Vehicle track, InfoKind kind, Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void onPropertyChange(ModelObject source, ModelProperty property,
			Object value) {
		// Throws ClassCastException unless the source is a Vehicle and the property is a
		// CarProperty.
		onStatusDetail((Vehicle) source, (CarProperty) property, value);
	}

	@Override
	public void onChange(ModelObject source) {
		// A plain change is reported as onStatusStop.
		onStatusStop((Vehicle) source);
	}
}
