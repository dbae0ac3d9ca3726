/*
 * Lists the reservation settings for waiting, each with a stored numeric code and a label
 * localized from a key built from its name. fromCode maps a code back to a constant.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Specifies possible relation with reservations for waiting.  
 */
public enum WaitReservation implements Coded {

	NONE(0),
	CONTINUE(1);
	
	private final static CodeLookup<WaitReservation> LOOKUP = CodeLookup.of(values());

	private final int code;	
	
	private final String label;

	private WaitReservation(final int code) {
		this.code = code;
		// For CONTINUE the key is "station.wait.reservation.continue".
		label = Messages.localize("station.wait.reservation." + name().toLowerCase());
	}

	@Override
	public int getCode() {
		return code;
	}
	
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	public WaitReservation fromCode(final int code) {
		// An unknown code returns the receiver, so NONE.fromCode(7) gives NONE.
		return LOOKUP.get(code, this);
	}

	
	public boolean isNone() {
		return this == NONE;
	}
	
	 
	@Override
	public Coded byCode(int code) {
		return fromCode(code);
	}	
}
