/*
 * Concrete StatusListener whose typed callbacks all do nothing, so a subclass overrides only what
 * it needs. Generic property changes are cast to ControlledVehicle and CarProperty and reach
 * onStatusDetail, and disposal reaches onStatusStop. Unlike StatusAdapter, nothing here funnels
 * into one shared hook.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.ControlledVehicle;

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

	public void onStatusFlag(ControlledVehicle track, LaneControl flag) {
	}

	public void onStatusEvent(ControlledVehicle track, InfoKind kind, Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Throws ClassCastException when the source or the property is of another type, before any
		// typed callback runs.
		onStatusDetail((ControlledVehicle) source, (CarProperty) property, value);
	}

	@Override
	public void disposed(Configurable source) {
		// Disposal is reported as onStatusStop.
		onStatusStop((ControlledVehicle) source);
	}
}
