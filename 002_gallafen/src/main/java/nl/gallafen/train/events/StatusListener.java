/*
 * Status callbacks for a ControlledVehicle, adding seven typed events to BaseListener and
 * ChangeListener2. StatusAdapter and StatusListenerAdapter implement it.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.ControlledVehicle;

public interface StatusListener extends BaseListener, ChangeListener2 {
	void onStatusUpdate(ControlledVehicle track);

	void onStatusStart(ControlledVehicle track);

	void onStatusEnd(ControlledVehicle track);

	void onStatusChange(ControlledVehicle track, StatusChange status);

	void onStatusValue(ControlledVehicle track, float diff);

	/**
	 * StatusAdapter does not implement this method, so its concrete subclasses must provide it.
	 */
	void onStatusFlag(ControlledVehicle track, LaneControl flag);

	void onStatusEvent(ControlledVehicle track, InfoKind kind, Object value);
}
