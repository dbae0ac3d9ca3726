package nl.gallafen.train.model;

import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * Whether a route may make a train change its direction of travel. The code is the ordinal.
 */
public enum RouteMode implements CodedEnum, Value {
	ALLOWED("route.direction.change.allowed"),
	DEPENDENT("route.direction.change.dependent"),
	FORBIDDEN("route.direction.change.forbidden");

	private final String label;

	private RouteMode(String key) {
		this.label = Messages.get(key);
	}

	/**
	 * ALLOWED permits a direction change for any train and FORBIDDEN for none; DEPENDENT leaves
	 * it to the train, which must have a cab at both ends.
	 */
	public boolean allowsTrain(Train2 train) {
		switch (this) {
			case ALLOWED:
				return true;

			case DEPENDENT:
				return train != null && train.getReservation().isBoth();

			default:
				return false;
		}
	}

	/**
	 * A route that forbids a direction change takes the train the direct way.
	 */
	public boolean isDirect() {
		return this == FORBIDDEN;
	}

	@Override
	public int getCode() {
		return ordinal();
	}

	/**
	 * Unknown codes give DEPENDENT.
	 */
	@Override
	public CodedEnum byCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : DEPENDENT;
	}

	@Override
	public String toString() {
		return label;
	}
}
