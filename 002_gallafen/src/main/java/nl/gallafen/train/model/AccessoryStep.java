/*
 * Holds one immutable accessory setting: the element, the state to put it in and a delay, plus a
 * speed limit and a restriction read once at construction when the element is a TrainSettings.
 * Changes go through withDelay and withLocation, which return the same instance when nothing
 * differs. The remaining methods read or change the element's reservation and position.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;

public final class AccessoryStep {
	private final TrackElement accessory;
	private final State location;
	private final int delayMs;
	private final float limit;
	private final Restriction restriction;
	
	public AccessoryStep(PathOption binding) {
		this(binding.getElement(), binding.getState());
	}
	
	public AccessoryStep(TrackElement accessory, State location) {
		this(accessory, location, 0);
	}
	
	public AccessoryStep(TrackElement accessory, State location, int delayMs) {
		assert accessory != null: "Accessory must be non-null";
		this.accessory = accessory;
		this.location = location;
		this.delayMs = delayMs;
		// For a TrainSettings element the limit and restriction are looked up for this location;
		// any other element gets NaN as its limit and Restriction.UNRESTRICTED.
		if (accessory instanceof TrainSettings) {
			TrainSettings train = (TrainSettings)accessory;
			Lengths setting = train.getSecondSetting();
			RestrictionSet restrictions = train.getThirdSetting();
			limit = setting.getLength(location);
			restriction = restrictions.getRestriction(location);
		} else {
			limit = Float.NaN;
			restriction = Restriction.UNRESTRICTED;
		}
	}
	
	public ElementType getKind() {
		return accessory.getMeasurementType();
	}
	
	public boolean setActive(boolean respectControl) {
		return accessory.reserve(location, respectControl);
	}
	
	public AccessoryStep withDelay(int delayMs) {
		if (this.delayMs == delayMs) {
			return this;
		}
		return new AccessoryStep(accessory, location, delayMs);
	}

	public AccessoryStep withLocation(State location) {
		if (EqualityHelper.areEqual(this.location, location)) {
			return this;
		}
		return new AccessoryStep(accessory, location, delayMs);
	}
	
	public boolean isSpecialKind() {
		return getKind().isTurnout();
	}
	
	public void setReserved(boolean route) {
		// With route true the accessory is always switched; with false it is switched only when it
		// does not yet stand at this location.
		if (route || accessory.needsUpdate(location)) {
			accessory.switchTo(location);
		}
	}
	
	public TrackElement getAccessory() {
		return accessory;
	}

	public State getLocation() {
		return location;
	}
	
	public Reservation getState() {
		return accessory.getReservation();
	}
	
	public int getDelayMs() {
		return delayMs;
	}
	
	public float getLimit() {
		return limit;
	}
	
	public Restriction getRestriction() {
		return restriction;
	}
	
	public int getStateIndex() {
		return getState().getRouteId();
	}

	public boolean hasStateFlag() {
		return getState().isOccupied();
	}

	/**
	 * Loops while the route is reserved but not under control, re-reading the state on each pass;
	 * it stops once requestReservation accepts the controlled state.
	 */
	public void advanceToNext() {
		Reservation state = accessory.getReservation();
		while (state.isReserved() && !state.isControlled()) {
			Reservation next = state.withControl(true);
			if (accessory.requestReservation(next, state)) {
				break;
			}
			state = getState();
		}
	}
	
	public boolean isLastState() {
		return accessory.getReservation().isFree();
	}
	
	public boolean isOccupied() {
		return accessory.isSupported(location);
	}
	
	public boolean isBlocked() {
		return accessory.release();
	}
	
	public void releaseOthers() {
		State tail = accessory.getEnd();
		// The accessory is switched only to an end state that is set and differs from this step's
		// location; otherwise it is left alone.
		if (tail.isSet() && !location.equals(tail)) {
			accessory.switchTo(tail);
		}
	}
	
	public boolean isOwned() {
		State head = accessory.getHead();
		// True only when head, end and this step's location are all equal.
		return head.equals(location) && head.equals(accessory.getEnd());
	}
	
	@Override
	public int hashCode() {
		// The delay is left out of the hash; steps that are equal still share a hash, because
		// equals compares accessory and location as well.
		return accessory.hashCode() ^ location.hashCode(); 
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj != null && obj.getClass().equals(AccessoryStep.class)) {
			AccessoryStep e = (AccessoryStep)obj;
			return accessory.equals(e.accessory) &&
					location.equals(e.location) &&
					delayMs == e.delayMs;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Reads as the accessory name, an arrow, the location and the delay in milliseconds.
		return accessory.getName() + " -> " + location + " (" + delayMs + " ms)";
	}
	
}
