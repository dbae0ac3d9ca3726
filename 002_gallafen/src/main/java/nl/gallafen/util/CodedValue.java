package nl.gallafen.util;

/**
 * A value with a fixed integer code, as stored in files and sent to devices.
 */
public interface CodedValue extends Coded {
	/**
	 * Finds the value of the same kind with the given code.
	 *
	 * @param code the code to look up;
	 * @return the value with that code, or this value when none has it.
	 */
	@Override
	default CodedValue byCode(int code) {
		return (CodedValue) Coded.super.byCode(code);
	}

	/**
	 * @return true unless this is the value used for unknown codes.
	 */
	default boolean isKnown() {
		return true;
	}
}
