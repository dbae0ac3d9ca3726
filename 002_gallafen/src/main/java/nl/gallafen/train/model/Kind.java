package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * How an assigned function is driven: off, on, pulsed or toggled.
 */
public enum Kind implements CodedValue, Marker {

	OFF(0),
	ON(1),
	PULSE(2),
	TOGGLE(3);

	/**
	 * Cached once so that fromCode does not copy the array on every call.
	 */
	private static final Kind[] VALUES_CACHE = values();
	/** Numeric code (0=OFF, 1=ON, 2=PULSE, 3=TOGGLE). */
	private final int code;
	/** Localized label, resolved once in the constructor. */
	private final String label;

	Kind(int code) {
		this.code = code;
		// The label is fixed at class load from "function.state.off", "function.state.on", and so
		// on.
		this.label = Messages.get("function.state." + name().toLowerCase(Locale.ROOT));
	}

	/** The numeric code. */
	@Override
	public int getCode() {
		return code;
	}

	/**
	 * The localized label.
	 */
	public String getLabel() {
		return label;
	}

	public boolean isOff() {
		return this == OFF;
	}

	public boolean isOn() {
		return this == ON;
	}

	public boolean isPulse() {
		return this == PULSE;
	}

	public boolean isToggle() {
		return this == TOGGLE;
	}

	/**
	 * Whether the function is driven whatever the conditions of its channel: a pulse is always
	 * sent.
	 */
	public boolean isForce() {
		return this == PULSE;
	}

	/**
	 * Whether the function is driven at all (every kind but OFF).
	 */
	public boolean isActive() {
		return this != OFF;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * This is an instance method. An unknown code returns the receiver instead of null or an
	 * exception, so the caller picks the fallback.
	 */
	public Kind fromCode(int code) {
		// checks if "code" equal to any of the values
		for (Kind l : VALUES_CACHE) {
			if (l.code == code) {
				return l;
			}
		}
		// otherwise same item is returned
		return this;
	}

	@Override
	public CodedValue byCode(int code) {
		return fromCode(code);
	}
}
