package nl.gallafen.train.events;

import nl.gallafen.train.model.CarLanes;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.Vehicle;

/**
 * Status callbacks for a Vehicle on top of the base and generic change callbacks.
 */
public interface StatusListener extends BaseListener, ChangeListener2 {
	void onStatusUpdate(Vehicle track);

	void onStatusStart(Vehicle track);

	void onStatusEnd(Vehicle track);

	void onStatusChange(Vehicle track, StatusChange status);

	void onStatusValue(Vehicle track, float diff);

	void onStatusFlag(Vehicle track, CarLanes flag);

	/**
	 * Generic status notification carrying a kind and a value.
	 */
	void onStatusEvent(Vehicle track, InfoKind kind, Object value);
}
