/*
 * Side of a vehicle, with a numeric code and a label read from the vehicle.side message keys.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * Side of a vehicle
 */

public enum Side implements CodedValue {
	NONE(0),
	LEFT(-1),
	RIGHT(1),
	BOTH(2);

	/**
	 * Any negative code maps to LEFT, 1 to RIGHT and 2 to BOTH. Every other value, such as 0 or 3,
	 * maps to NONE, so fromCode(-5) gives LEFT and fromCode(7) gives NONE.
	 */
	public static Side fromCode(final int code) {
		final Side result;
		if (code < 0) {
			result = LEFT;
		} else if (code == 1) {
			result = RIGHT;
		} else if (code == 2) {
			result = BOTH;
		} else {
			result = NONE;
		}
		return result;
	}

	private final int code;
	private final String label;

	private Side(final int code) {
		this.code = code;
		label = Messages.get("vehicle.side." + name().toLowerCase(Locale.ROOT));
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * @return Display label
	 */
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Check whether this is set
	 *
	 * @return {@code true} when configured
	 */
	public boolean isSet() {
		return this != NONE;
	}

	/**
	 * Ignores the constant it is called on; only the code decides the result.
	 */
	public Side parse(final int code) {
		return fromCode(code);
	}

	@Override
	public CodedValue byCode(final int code) {
		return parse(code);
	}
}
