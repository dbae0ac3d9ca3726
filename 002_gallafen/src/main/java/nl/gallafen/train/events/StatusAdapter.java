/*
 * Abstract StatusListener that funnels most events into the single abstract
 * onStatusChanged(sender), so a subclass writes one method to react to any status change. Typed
 * callbacks call it directly. The generic valueChanged and the Locomotive callbacks first cast
 * their source to ControlledVehicle and pass through the matching typed method. onStatusEnd and
 * onStatusRange do nothing, so onRange never reaches onStatusChanged. onStatusFlag, declared by
 * StatusListener, is not implemented here, so concrete subclasses must supply it.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.ControlledVehicle;

public abstract class StatusAdapter implements StatusListener
{
	public void onStatusStop(ControlledVehicle sender) {
		onStatusChanged(sender);
	}
	public void onStatusUpdate(ControlledVehicle sender) {
		onStatusChanged(sender);
	}
	public void onStatusStart(ControlledVehicle sender) {
		onStatusChanged(sender);
	}
	
	/**
	 * Left empty, unlike its neighbours, so an end event never reaches onStatusChanged.
	 */
	public void onStatusEnd(ControlledVehicle sender) {
	}

	public void onStatusChange(ControlledVehicle sender, StatusChange status) {
		onStatusChanged(sender);
	}
	
	public void onStatusValue(ControlledVehicle sender, float diff) {
		onStatusChanged(sender);
	}
	
	public void onStatusInt(ControlledVehicle sender, int value) {
		onStatusChanged(sender);
	}
	public void onStatusPlatform(ControlledVehicle sender, Direction2 platform) {
		onStatusChanged(sender);
	}
	public void onStatusStep(ControlledVehicle sender, int diff) {
		onStatusChanged(sender);
	}
	public void onStatusRange(ControlledVehicle sender, int from, int distance) {
	}

	/**
	 * Receives only the sender, so the kind of event and its payload are gone by the time it runs.
	 */
	public abstract void onStatusChanged(ControlledVehicle sender);
	
	public void onStatusDetail(ControlledVehicle track, CarProperty property, Object value) {
		onStatusChanged(track);
	}
	public void onStatusEvent(ControlledVehicle track, InfoKind kind, Object value) {
		onStatusChanged(track);
	}

	// Generic callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Throws ClassCastException if the source is not a ControlledVehicle or the property is
		// not a CarProperty.
		onStatusDetail((ControlledVehicle) source, (CarProperty) property, value);
	}

	@Override
	public void onRange(Locomotive source, int from, int distance) {
		// The Locomotive must also be a ControlledVehicle or the cast throws; the range is dropped
		// unless onStatusRange is overridden.
		onStatusRange((ControlledVehicle) source, from, distance);
	}

	@Override
	public void onCount(Locomotive source, int diff) {
		onStatusStep((ControlledVehicle) source, diff);
	}

	@Override
	public void onChange(Locomotive source, Direction2 platform) {
		onStatusPlatform((ControlledVehicle) source, platform);
	}

	@Override
	public void onLevel(Locomotive source, int value) {
		onStatusInt((ControlledVehicle) source, value);
	}

	@Override
	public void onOpen(Locomotive source) {
		// onOpen goes through onStatusStop and so reaches onStatusChanged.
		onStatusStop((ControlledVehicle) source);
	}
}
