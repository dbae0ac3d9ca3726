package nl.gallafen.train.events;

import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.ModelObject;
import nl.gallafen.train.model.ModelProperty;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.StatusSource;
import nl.gallafen.train.model.Vehicle;

/**
 * Routes most status callbacks into the abstract onStatusChanged.
 */
public abstract class StatusAdapter implements StatusListener
{
	public void onStatusStop(Vehicle sender) {
		onStatusChanged(sender);
	}
	public void onStatusUpdate(Vehicle sender) {
		onStatusChanged(sender);
	}
	public void onStatusStart(Vehicle sender) {
		onStatusChanged(sender);
	}
	
	/**
	 * End and range are deliberately not routed to onStatusChanged; override them directly.
	 */
	public void onStatusEnd(Vehicle sender) {
	}

	public void onStatusChange(Vehicle sender, StatusChange status) {
		onStatusChanged(sender);
	}
	
	public void onStatusValue(Vehicle sender, float diff) {
		onStatusChanged(sender);
	}
	
	public void onStatusInt(Vehicle sender, int value) {
		onStatusChanged(sender);
	}
	public void onStatusPlatform(Vehicle sender, Direction2 platform) {
		onStatusChanged(sender);
	}
	public void onStatusStep(Vehicle sender, int diff) {
		onStatusChanged(sender);
	}
	/**
	 * Not routed to onStatusChanged, even though onRange forwards here.
	 */
	public void onStatusRange(Vehicle sender, int from, int distance) {
	}

	/**
	 * Receives every routed status callback for the vehicle.
	 */
	public abstract void onStatusChanged(Vehicle sender);
	
	public void onStatusDetail(Vehicle track, CarProperty property, Object value) {
		onStatusChanged(track);
	}
	public void onStatusEvent(Vehicle track, InfoKind kind, Object value) {
		onStatusChanged(track);
	}

	// Generic callbacks are forwarded to the typed ones.
	@Override
	public void onPropertyChange(ModelObject source, ModelProperty property,
			Object value) {
		onStatusDetail((Vehicle) source, (CarProperty) property, value);
	}

	@Override
	public void onRange(StatusSource source, int from, int distance) {
		onStatusRange((Vehicle) source, from, distance);
	}

	@Override
	public void onStep(StatusSource source, int diff) {
		onStatusStep((Vehicle) source, diff);
	}

	@Override
	public void onPlatform(StatusSource source, Direction2 platform) {
		onStatusPlatform((Vehicle) source, platform);
	}

	@Override
	public void onIntValue(StatusSource source, int value) {
		onStatusInt((Vehicle) source, value);
	}

	@Override
	public void onStop(StatusSource source) {
		// Stop from a StatusSource goes through onStatusStop and so reaches onStatusChanged.
		onStatusStop((Vehicle) source);
	}
}
