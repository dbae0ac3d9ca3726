package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * Track route state.
 */
public enum TrackRouteState implements CodedValue, Marker, Value {

	/** Off. */
	OFF(0),
	/** Reserved but not set. */
	RESERVED(1),
	/** Set. */
	SET(2);
	
	/** Lookup to resolve codes. */
	private final static EnumLookup LOOKUP = EnumLookup.of(values());
	
	/** Code. */
	private final int code;
	/** Localized text. */
	private final String key;

	/**
	 * Creates the state type.
	 * 
	 * @param code  The code
	 */
	private TrackRouteState(int code) {
		this.code = code;
		// The message key comes from the constant name, so renaming a constant changes its key,
		// for example "trackroute.state.reserved".
		this.key = Messages.localize("trackroute.state." + name().toLowerCase(Locale.ROOT));
	}
	
	/** {@inheritDoc} */
	@Override
	public int getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	/**
	 * Returns the track route state of the specified code.
	 * 
	 * @param code The code
	 * @return The state, or this state for an unknown code
	 */
	public TrackRouteState fromCode(int code) {
		// An unknown code returns the receiver itself, so the fallback depends on which constant
		// this is called on.
		return (TrackRouteState) LOOKUP.get(code, this);
	}

	public boolean isOff() {
		return this == OFF;
	}

	public boolean isReserved() {
		return this == RESERVED;
	}

	public boolean isSet() {
		return this == SET;
	}

	/**
	 * RESERVED and SET both count as on.
	 */
	public boolean isOn() {
		return this != OFF;
	}
	
	@Override
	public CodedValue byCode(int code) {
		return fromCode(code);
	}	
}
